package com.quasavex.picovrlib.hummingbird;

/**
 * OAD image header: uid bytes, image type, version and length; -1 marks unset version and length.
 */
class ImageHeader
{
  byte[] uid = new byte[4];
  /**
   * Boxed, so it stays null until a file header sets it.
   */
  Character imageType;
  long version = -1L;
  long length = -1L;
}
