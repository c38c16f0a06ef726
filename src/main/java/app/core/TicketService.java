package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.tools.zendesk.ZendeskModels;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends feedback as a ticket to the Zendesk-style requests API. The base URL is the system
 * property "musicx.feedback.url" when set.
 */
public class TicketService {

  static final String DEFAULT_TICKET_URL = "https://feedback.example/";

  /**
   * Told once whether the ticket was accepted (a 2xx answer).
   */
  public interface TicketCallback {
    void onResult(boolean result);
  }

  /**
   * Gives the holder's current content item, which sends the POST.
   */
  static class HttpHolder {
    private final ContentHolder holder;

    HttpHolder(ContentHolder holder) {
      this.holder = holder;
    }

    ContentItem get() {
      return holder.getContent();
    }
  }

  private final ContentHolder holder;
  final HttpHolder http;

  public TicketService(ContentHolder holder) {
    this.holder = holder;
    this.http = new HttpHolder(holder);
  }

  /**
   * Builds the ticket (subject: the holder's title and the kind; body: the text, then the scene
   * info) and posts it off the calling thread.
   */
  public void submit(Context context, String type, String email, String content,
      String sceneInfo, TicketCallback callback) {
    List<String> tags = new ArrayList<String>();
    String subject = holder.getTitle();
    if (!TextUtils.isEmpty(type)) {
      tags.add(type);
      subject = subject + " " + type;
    }
    String body = content + "\n" + sceneInfo;
    ZendeskModels.TicketRequest request =
        new ZendeskModels.TicketRequest(email, email, subject, body, tags);
    String base = System.getProperty("musicx.feedback.url", DEFAULT_TICKET_URL);
    String url = (base.endsWith("/") ? base : base + "/") + "api/v2/requests.json";
    ThreadPool.execute(new TicketPostTask(this, url, request, callback));
  }

  /**
   * Adds the send time, so each post has its own URL.
   */
  String buildUrl(String url, long timestamp) {
    return url + (url.indexOf('?') < 0 ? "?" : "&") + "timestamp=" + timestamp;
  }
}
