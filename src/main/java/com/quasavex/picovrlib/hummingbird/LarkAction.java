/*
 * Mutable event record; every int starts at -1 and mac holds six zero bytes.
 */
package com.quasavex.picovrlib.hummingbird;

public class LarkAction
{
  public int action = -1;
  public byte[] mac = new byte[6];
  public String version = "unknown";
  public int data = -1;
  public int extra = -1;
  public int packetNum = -1;
}
