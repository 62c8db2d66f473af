package com.quasavex.picovrlib.hummingbird;

/**
 * Length, start address and checksum of a program image; all zero until set.
 */
public class ProgInfo
{
  long length = 0L;
  long startAddr = 0L;
  long checksum = 0L;
}
