package com.brarofen.plugin.walkman.p4.rpc;

import com.brarofen.plugin.walkman.client.PlatformInjector;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;

/**
 * A request of the player: adds the host app's version and channel to every request.
 */
public abstract class PluginHttpRequestBuilder extends AbstractHttpRequestBuilder {

  @Override
  protected void addRequestParams(Params params) {
    super.addRequestParams(params);
    PlatformInjector injector = PlatformInjectorContainer.getInjector();
    if (injector != null) {
      params.addParam("v", injector.getVersionName());
      params.addParam("f", injector.getChannel());
    }
  }
}
