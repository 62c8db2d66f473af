package com.quasavex.picovrlib.hummingbird;

/**
 * Timing counters for an OTA transfer, all zero until one starts.
 */
final class OtaBlockState
{
  long lastMillis;
  int elapsedMillis;
  long startMillis;
  final HummingBirdControllerService owner;
  long totalMillis;

  private OtaBlockState(HummingBirdControllerService service)
  {
    this.owner = service;
    this.startMillis = 0L;
    this.lastMillis = 0L;
    this.totalMillis = 0L;
    this.elapsedMillis = 0;
  }

  OtaBlockState(HummingBirdControllerService service, byte unused)
  {
    this(service);
  }
}
