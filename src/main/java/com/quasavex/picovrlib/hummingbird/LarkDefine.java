/*
 * Constant table of integer action codes and broadcast action strings. The 27 int codes are
 * distinct values from 1 to 28, and none of them is 17. Every string starts with the
 * com.quasavex.lark. prefix.
 */
package com.quasavex.picovrlib.hummingbird;

public class LarkDefine
{
  /**
   * Codes 25 to 28 form the A2DP group, numbered out of name order: DISCONNECTED is 26 and
   * CONNECTED is 27.
   */
  public static final int ACTION_A2DP_CONNECTED = 27;
  public static final int ACTION_A2DP_DISCONNECTED = 26;
  public static final int ACTION_AUDIOJACK_IN = 11;
  public static final int ACTION_AUDIOJACK_LOSE = 12;
  public static final int ACTION_DISCONNECT_A2DP = 25;
  public static final int ACTION_LARK_BACK = 6;
  public static final int ACTION_LARK_BACK_LONG_PRESS = 7;
  /**
   * CLICK is 1, and the touchpad directions follow as 2 up, 3 down, 4 left, 5 right.
   */
  public static final int ACTION_LARK_CLICK = 1;
  public static final int ACTION_LARK_TP_DOWN = 3;
  public static final int ACTION_LARK_TP_LEFT = 4;
  public static final int ACTION_LARK_TP_RIGHT = 5;
  public static final int ACTION_LARK_TP_UP = 2;
  public static final int ACTION_LARK_VERSION_REC = 16;
  public static final int ACTION_MFB = 10;
  /**
   * Codes 18 to 24 form the OTA result group, with the checksum outcomes at 21 and 22.
   */
  public static final int ACTION_OTA_CHECKSUM_ERROR = 21;
  public static final int ACTION_OTA_CHECKSUM_SUCCESS = 22;
  public static final int ACTION_OTA_FLASH_WRITE_ERROR = 23;
  public static final int ACTION_OTA_FULL_BATTERY = 18;
  public static final int ACTION_OTA_LOW_BATTERY = 19;
  public static final int ACTION_OTA_PACKET_ERROR = 20;
  public static final int ACTION_OTA_VERSION_INVALID = 24;
  public static final int ACTION_QUERY_AUDIO_BLUETOOTH_SUCCESS = 8;
  public static final int ACTION_SENSOR_ERROR = 15;
  public static final int ACTION_SENSOR_FAR = 14;
  public static final int ACTION_SENSOR_NEAR = 13;
  public static final int ACTION_STOP_TRYING_DISCONNECT_A2DP = 28;
  public static final int ACTION_VOLUME_CHANGE = 9;
  /**
   * Intent actions are compared with equals, so a receiver must use these strings exactly.
   */
  public static final String INTENT_ACTION_BT_DISCONNECTED = "com.quasavex.lark.disconnected";
  public static final String INTENT_ACTION_LARK_NO_HEADSET = "com.quasavex.lark.headset.warning";
  public static final String INTENT_ACTION_LARK_STATUS = "com.quasavex.lark.status";
  public static final String INTENT_ACTION_QUERY = "com.quasavex.lark.query";
  public static final String INTENT_ACTION_SENSOR = "com.quasavex.lark.psensor";
  public static final String INTENT_ACTION_SPPCONNECTED = "com.quasavex.lark.sppconnected";
  public static final String INTENT_ACTION_VOLUME = "com.quasavex.lark.volume";
}
