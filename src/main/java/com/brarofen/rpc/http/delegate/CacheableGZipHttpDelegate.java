package com.brarofen.rpc.http.delegate;

import com.google.gson.reflect.TypeToken;
import com.brarofen.rpc.http.processor.Processor;
import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

/**
 * A GZipHttpDelegate whose last good answer is kept (as JSON of getTypeToken's type) and served
 * when a later request fails.
 */
public abstract class CacheableGZipHttpDelegate<B extends AbstractHttpRequestBuilder, T>
    extends GZipHttpDelegate<B, T> {

  public CacheableGZipHttpDelegate(B requestBuilder, Processor<String, T> processor) {
    super(requestBuilder, processor);
  }

  public abstract TypeToken<T> getTypeToken();

  /** Requests with equal keys share one cached answer. */
  public String getCacheKey() {
    return getRequestBuilder().getCacheKey();
  }
}
