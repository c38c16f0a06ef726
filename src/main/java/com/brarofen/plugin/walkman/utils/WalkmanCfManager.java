/*
 * Refreshes the online walkman configuration on a background thread. A request carrying the
 * locally stored version goes through the platform data injector, and the reply is parsed as
 * WalkmanOnlineConfig. Changes are applied only when the server reports a higher version. In that
 * case the JSON detail is decoded and its blacklist, version and onReady timeout are written into
 * WalkmanConfig. The nested classes are the request builder and the reply shapes that Gson fills.
 */
package com.brarofen.plugin.walkman.utils;

import com.brarofen.base.utils.ThreadPool;
import com.google.gson.Gson;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.controller.WalkmanConfig;
import com.brarofen.plugin.walkman.p4.rpc.AbstractHttpRequestBuilder;
import com.brarofen.plugin.walkman.p4.rpc.PluginHttpRequestBuilder;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class WalkmanCfManager {

  private WalkmanCfManager() {
    
  }
  
  /**
   * Returns at once, and the network call and config update happen later on a ThreadPool thread.
   */
  public static void refreshWalkmanCf() {
    ThreadPool.execute(new Runnable() {
      
      @Override
      public void run() {
        try {
          GetWalkmanCfRequestBuilder builder = new GetWalkmanCfRequestBuilder();
          // The server receives the current local version.
          builder.setVersion(WalkmanConfig.getWalkmanConfigVersion());
          WalkmanOnlineConfig config =  PlatformInjectorContainer.getInjector().getDataInjector().execute(builder.build(), WalkmanOnlineConfig.class);
          // For example, if the stored version is 3, a reply with version 5 is applied, but a
          // reply with 3 or lower changes nothing. A null reply is also ignored.
          if (config != null && config.version > WalkmanConfig.getWalkmanConfigVersion()) {
            // the detailed online config is carried as a JSON string in the "hack" field
            WalkmanOnlineConfigDetail configDetail = new Gson().fromJson(config.hack, WalkmanOnlineConfigDetail.class);
            WalkmanConfig.setBlackList(configDetail.blackList);
            // The version is stored only after the blacklist, in the same run that applies the
            // detail.
            WalkmanConfig.setWalkmanConfigVersion(config.version);
            WalkmanConfig.setOnReadyTimeout(configDetail.onReadyTimeOut);
          }
        } catch (ExecutionException e) {
          e.printStackTrace();
        }
      }
    });
    
  }
  
  /**
   * Builds the config request. The version defaults to 0 until setVersion is called.
   */
  static class GetWalkmanCfRequestBuilder extends PluginHttpRequestBuilder {
    
    private int version = 0;
    
    private GetWalkmanCfRequestBuilder() {
    }
    
    @Override
    protected String getUrl() {
      // A musicx.api.url system property overrides the base URL, and "walkmanCf" is appended to
      // whichever base is used.
      return System.getProperty("musicx.api.url", "http://musics.example/api/v1/") + "walkmanCf";
    }
    
    public GetWalkmanCfRequestBuilder setVersion(int version) {
      this.version = version;
      return this;
    }
    
    @Override
    protected void addRequestParams(AbstractHttpRequestBuilder.Params params) {
      super.addRequestParams(params);
      // The inherited parameters are added first, then the version is sent as a decimal string.
      params.addParam("version", String.valueOf(version));
    }

    @Override
    protected int getTimeout() {
      return 2000;
    }
    
  }
  
  /**
   * Reply envelope: version orders config revisions, and hack holds the detail as a JSON string.
   */
  class WalkmanOnlineConfig implements Serializable {
    private static final long serialVersionUID = 4152798894524042195L;

    public int version;
    public String hack;

    private WalkmanOnlineConfig() {
    }
  }
  
  /**
   * The shape Gson decodes from the hack string. Its field names must match the JSON keys.
   */
  class WalkmanOnlineConfigDetail implements Serializable {

    private static final long serialVersionUID = 4336423660489709322L;

    public List<WalkmanConfig.BlackList> blackList;
    public long onReadyTimeOut;
    public int version;

    private WalkmanOnlineConfigDetail() {
    }
  }
}
