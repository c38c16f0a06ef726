/*
 * Sends a plugin's HTTP requests through the app's data cache and turns the responses into typed
 * objects. execute() calls executeForResponse(), runs the result through
 * GZipHttpResponseProcessor, then hands the text to parseJson(); HTTP errors and parse errors both
 * reach the caller as an ExecutionException wrapping the cause.
 */
package app.core;

import com.google.gson.JsonSyntaxException;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.client.DataInjector;
import com.brarofen.rpc.http.exception.ContentParseException;
import com.brarofen.rpc.http.exception.HttpException;
import com.brarofen.rpc.http.processor.GZipHttpResponseProcessor;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpDataInjector extends DataInjector {
  
  @Override
  public HttpResponse executeForResponse(HttpUriRequest request) {
    HttpRequestWrapper modifiedRequest = new HttpRequestWrapper();
    // The cast is unchecked, so the request must be an HttpRequestBase or a ClassCastException is
    // thrown.
    modifiedRequest.setRequest((HttpRequestBase) request);
    return OksApp.getDataCache().execute(modifiedRequest);
  }
  
  @Override
  public <T> T execute(HttpUriRequest request, Type type) throws ExecutionException {
    HttpResponse response = executeForResponse(request);
    try {
      return parseJson(new GZipHttpResponseProcessor().process(response), type);
    } catch (HttpException e) {
      e.printStackTrace();
      throw new ExecutionException(e);
    } catch (ContentParseException e) {
      e.printStackTrace();
      throw new ExecutionException(e);
    }
  }

  private static <T> T parseJson(String jsonContent, Type type)
      throws ContentParseException {
    try {
      return GsonHolder.getGson().fromJson(jsonContent, type);
    } catch (JsonSyntaxException e) {
      // The raw text is kept in the exception so the content that failed to parse can be
      // inspected.
      throw new ContentParseException(e.getMessage(), jsonContent);
    }
}
}
