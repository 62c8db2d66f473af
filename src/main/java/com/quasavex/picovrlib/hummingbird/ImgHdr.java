package com.quasavex.picovrlib.hummingbird;

/**
 * Four uid bytes of an image header plus a shared image length in 4-byte words; -1 means no image
 * read yet.
 */
public class ImgHdr
{
  byte[] uid = new byte[4];
  static long length = -1L;
}
