/*
 * Holds static service settings that other code can assign at runtime: the host, license,
 * access-key and speech endpoint URLs, collection flags, a code and the current environment value.
 */
package com.renridor.common;

public class HSCloudConfig {

  public static final boolean ENABLE_CONFIG_API = true;
  public static String HS_HOST_URL = "";
  public static String HS_LICENSE_URL = "";
  public static String HS_ACCESS_KEY_URL = "";
  public static String HS_ASR_URL = "";
  public static String HS_NLP_URL = "";
  public static String HS_TTS_URL = "";
  /**
   * Reads the static fields at call time, so the string reflects any assignments made since
   * startup; until then the URLs print as empty.
   */
  public static String dumpString() {
    return "dumpHSCloudConfig: "
      + "\n IS_CRASH_COLLECT_ENABLE: " + IS_CRASH_COLLECT_ENABLE
      + " IS_AUDIO_COLLECT_ENABLE: " + IS_AUDIO_COLLECT_ENABLE
      + " HS_HOST_URL: " + HS_HOST_URL
      + " HS_LICENSE_URL: " + HS_LICENSE_URL
      + " HS_ASR_URL: " + HS_ASR_URL
      + " HS_NLP_URL: " + HS_NLP_URL
      + " HS_TTS_URL: " + HS_TTS_URL
      + " HS_ACCESS_KEY_URL: " + HS_ACCESS_KEY_URL;
  }
  // crash record enable
  public static boolean IS_CRASH_COLLECT_ENABLE = true;
  // audio record enable
  public static boolean IS_AUDIO_COLLECT_ENABLE = true;

  public static int CODE = 0;
  // current env
  public static int CURRENT_ENV = 0;

  /**
   * 是否通过服务器拿授权信息
   * */
  public static final boolean GET_LICENCE_FROM_SRV = true;
}
