package com.brarofen.rpc.http.delegate;

import com.brarofen.rpc.http.exception.ContentParseException;
import com.brarofen.rpc.http.exception.HttpException;
import com.brarofen.rpc.http.processor.GZipHttpResponseProcessor;
import com.brarofen.rpc.http.processor.Processor;
import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * A request that asks for a gzipped answer, plus the processor that turns the answer's text into
 * the result.
 */
public class GZipHttpDelegate<B extends AbstractHttpRequestBuilder, T> {

  private final B requestBuilder;
  private final Processor<String, T> processor;

  public GZipHttpDelegate(B requestBuilder, Processor<String, T> processor) {
    this.requestBuilder = requestBuilder;
    this.processor = processor;
  }

  public B getRequestBuilder() {
    return requestBuilder;
  }

  public HttpUriRequest createRequest() {
    HttpUriRequest request = requestBuilder.build();
    request.setHeader("Accept-Encoding", "gzip");
    return request;
  }

  /** Reads the body of the response (HttpException for a failed one) and processes it. */
  public T process(HttpResponse response) throws HttpException, ContentParseException {
    return processContent(new GZipHttpResponseProcessor().process(response));
  }

  public T processContent(String content) throws HttpException, ContentParseException {
    return processor.process(content);
  }
}
