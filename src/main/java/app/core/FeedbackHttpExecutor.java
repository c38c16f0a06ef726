package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.FeedbackFragment;

import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public class FeedbackHttpExecutor implements ContentItem {

  final FeedbackFragment.FeedbackSourceProvider callback;

  public FeedbackHttpExecutor(FeedbackFragment.FeedbackSourceProvider callback) {
    this.callback = callback;
  }

  @Override
  public HttpResponse execute(HttpPost httpPost) throws ExecutionException {
    // A new delegate per call, carrying the caller's POST through the download manager.
    TicketDelegate delegate = new TicketDelegate();
    delegate.setHttpPost(httpPost);
    HttpResponse response = OksApp.getDataCache().execute(delegate);
    // No response means the POST never reached the server.
    if (response == null) {
      throw new ExecutionException("ticket post failed: " + httpPost.getURI(), null);
    }
    return response;
  }

}
