package com.brarofen.rpc.http.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds an HTTP request from a URL and the params that subclasses put in setParams. GET sends the
 * params in the URL; POST sends them as a form body unless setParamsInUrl(true).
 */
public abstract class AbstractHttpRequestBuilder {

  /** Wire name of the field filter set by setOptFields. */
  private static final String OPT_FIELDS_KEY = "opt_fields";

  public enum Method {
    GET, POST
  }

  /** A param value; the cacheable ones make up the cache key of the request. */
  public static class Value {
    public final String value;
    public final boolean isCacheableParam;

    public Value(String value, boolean isCacheableParam) {
      this.value = value;
      this.isCacheableParam = isCacheableParam;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  /** Request params in insertion order. */
  public static class Params extends LinkedHashMap<String, Value> {

    /** Puts a cacheable param. */
    public Value put(String key, String value) {
      return put(key, value, true);
    }

    public Value put(String key, String value, boolean isCacheableParam) {
      return put(key, new Value(value, isCacheableParam));
    }
  }

  private final String url;
  private Method method = Method.GET;
  private boolean paramsInUrl;
  private String optFields;

  public AbstractHttpRequestBuilder() {
    this(null);
  }

  /** url: the request URL; null when the subclass gives it by getUrl. */
  public AbstractHttpRequestBuilder(String url) {
    this.url = url;
  }

  protected String getUrl() {
    return url;
  }

  /** Subclasses put their params here. */
  protected void setParams(Params params) {
  }

  public AbstractHttpRequestBuilder setMethod(Method method) {
    this.method = method;
    return this;
  }

  /** For POST: send the params in the URL too, the body then holds only what genEntity adds. */
  public AbstractHttpRequestBuilder setParamsInUrl(boolean paramsInUrl) {
    this.paramsInUrl = paramsInUrl;
    return this;
  }

  /** Limits the fields of the answer to the given comma-separated list. */
  public AbstractHttpRequestBuilder setOptFields(String optFields) {
    this.optFields = optFields;
    return this;
  }

  /** The form body of a POST, built from the given params. */
  protected HttpEntity genEntity(Params params) {
    try {
      return new UrlEncodedFormEntity(toPairs(params), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  public HttpUriRequest build() {
    Params params = buildParams();
    if (method == Method.POST) {
      if (paramsInUrl) {
        HttpPost post = new HttpPost(appendParams(getUrl(), params));
        post.setEntity(genEntity(new Params()));
        return post;
      }
      HttpPost post = new HttpPost(getUrl());
      post.setEntity(genEntity(params));
      return post;
    }
    return new HttpGet(appendParams(getUrl(), params));
  }

  /** The URL with only the cacheable params: requests with equal keys share a cached answer. */
  public String getCacheKey() {
    Params cacheable = new Params();
    for (Map.Entry<String, Value> entry : buildParams().entrySet()) {
      if (entry.getValue().isCacheableParam) {
        cacheable.put(entry.getKey(), entry.getValue());
      }
    }
    return appendParams(getUrl(), cacheable) + "#" + method;
  }

  private Params buildParams() {
    Params params = new Params();
    setParams(params);
    if (optFields != null) {
      params.put(OPT_FIELDS_KEY, optFields);
    }
    return params;
  }

  private static String appendParams(String url, Params params) {
    if (params.isEmpty()) {
      return url;
    }
    return url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(toPairs(params), "UTF-8");
  }

  private static List<NameValuePair> toPairs(Params params) {
    List<NameValuePair> pairs = new ArrayList<NameValuePair>(params.size());
    for (Map.Entry<String, Value> entry : params.entrySet()) {
      pairs.add(new BasicNameValuePair(entry.getKey(),
          entry.getValue() == null ? null : entry.getValue().value));
    }
    return pairs;
  }
}
