package com.brarofen.plugin.walkman.p4.rpc;

import android.net.Uri;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a GET request: the url of getUrl() with the parameters of addRequestParams() as its
 * url-encoded query, and getTimeout() as connect and socket timeout.
 */
public abstract class AbstractHttpRequestBuilder {

  /**
   * The query parameters, in the order they were added. A null value is sent as empty.
   */
  public static class Params {
    private final List<String[]> entries = new ArrayList<String[]>();

    public void addParam(String key, String value) {
      entries.add(new String[] {key, value == null ? "" : value});
    }
  }

  protected abstract String getUrl();

  protected int getTimeout() {
    return 10 * 1000;
  }

  protected void addRequestParams(Params params) {
  }

  public HttpUriRequest build() {
    Params params = new Params();
    addRequestParams(params);
    StringBuilder url = new StringBuilder(getUrl());
    for (String[] entry : params.entries) {
      url.append(url.indexOf("?") < 0 ? '?' : '&');
      url.append(Uri.encode(entry[0])).append('=').append(Uri.encode(entry[1]));
    }
    HttpGet get = new HttpGet(url.toString());
    int timeout = getTimeout();
    get.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
    return get;
  }
}
