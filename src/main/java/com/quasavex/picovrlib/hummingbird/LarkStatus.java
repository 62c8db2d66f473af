/*
 * Process-wide static status fields: four start at -1, connectStatus and tpStatus start at 0.
 */
package com.quasavex.picovrlib.hummingbird;

public class LarkStatus
{
  public static int a2dpVolume = -1;
  public static int connectStatus = 0;
  public static int headsetStatus = -1;
  public static int hfpVolume = -1;
  public static int psensorStatus = -1;
  public static int tpStatus = 0;
  public static String version = "unknown";
}
