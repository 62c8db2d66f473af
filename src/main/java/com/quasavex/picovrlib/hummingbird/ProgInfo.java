package com.quasavex.picovrlib.hummingbird;

/**
 * Block index, start address and block count of an upload; all zero until set.
 */
public class ProgInfo
{
  long blockIndex = 0L;
  long startAddr = 0L;
  long blockCount = 0L;
}
