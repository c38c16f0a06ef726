/*
 * Supplies the settings a log pipeline reads: separate send policies for Wi-Fi and mobile
 * networks, log and key version strings, a profile name, and header and common parameter maps
 * built from a Context.
 */
package com.brarofen.log;

import android.content.Context;

import java.util.Map;

public interface LogConfiguration {

  public LogSender.SenderPolicyModel getWifiSendPolicy();

  public LogSender.SenderPolicyModel getMobileSendPolicy();

  /**
   * get log version.
   */
  public String getLogVersion();

  public String getKeyVersion();

  public Map<String, String> buildHeaderParams(Context context);

  public Map<String, String> buildVolatileCommonParams(Context context);

  public Map<String, String> buildStableCommonParams(Context context);

  public String getProfileName();

}
