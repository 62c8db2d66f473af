package com.quasavex.picovrlib.hummingbird;

/**
 * Buffer and sequence data for one frame; -1 marks unset seq and time.
 */
class FrameRecord
{
  byte[] buffer = new byte[4];
  Character marker;
  long seqNum = -1L;
  long timeStamp = -1L;

  private FrameRecord(HummingBirdControllerService service)
  {
  }

  FrameRecord(HummingBirdControllerService service, byte unused)
  {
    this(service);
  }
}
