/*
 * Supplies a URL held in a field and a fixed five-second timeout to the plugin HTTP request
 * builder it extends.
 */
package com.brarofen.plugin.walkman.core.processor;

import com.brarofen.plugin.walkman.p4.rpc.PluginHttpRequestBuilder;

public class DlinkRequestBuilder extends PluginHttpRequestBuilder {

  private String url;

  @Override
  protected String getUrl() {
    return url;
  }

  @Override
  protected int getTimeout() {
    // 5 * 1000 gives 5000, the five-second value returned as the timeout.
    return 5 * 1000;
  }

}
