package com.quasavex.picovrlib.hummingbird;

/**
 * Block progress of a type 1 OTA transfer, all zero until one starts.
 */
final class OtaBlockState
{
  long blockIndex;
  int elapsedMillis;
  long bytesSent;
  final HummingBirdControllerService owner;
  long blockCount;

  OtaBlockState(HummingBirdControllerService service)
  {
    this.owner = service;
    this.bytesSent = 0L;
    this.blockIndex = 0L;
    this.blockCount = 0L;
    this.elapsedMillis = 0;
  }
}
