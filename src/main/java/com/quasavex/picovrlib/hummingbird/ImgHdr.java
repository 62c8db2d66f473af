package com.quasavex.picovrlib.hummingbird;

/**
 * Four-byte header buffer plus a shared last frame id; -1 means no frame seen yet.
 */
public class ImgHdr
{
  byte[] headerBytes = new byte[4];
  static long lastFrameId = -1L;
}
