/*
 * Posts a ticket request as a JSON body to a URL built by TicketService, then reports through the
 * optional callback whether the server answered with a 2xx status.
 */
package app.core;

import android.util.Log;

import com.brarofen.base.utils.JsonSerializer;
import com.brarofen.tools.zendesk.ZendeskModels;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

class TicketPostTask implements Runnable {

    final TicketService client;
    final String url;
    final ZendeskModels.TicketRequest request;
    final TicketService.TicketCallback callback;

    TicketPostTask(TicketService client, String url, ZendeskModels.TicketRequest request,
            TicketService.TicketCallback callback) {
        this.client = client;
        this.url = url;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The URL is built from the given url and the current time in milliseconds.
            final HttpPost post = new HttpPost(client.buildUrl(url, System.currentTimeMillis()));
            // The request is serialized to JSON and sent as UTF-8 bytes, matching the Content-Type
            // header set next.
            post.setEntity(new ByteArrayEntity(JsonSerializer.toJson(request).getBytes("UTF-8")));
            post.setHeader("Content-Type", "application/json");
            post.getParams().setIntParameter("http.socket.timeout", 7000);
            post.getParams().setIntParameter("http.connection.timeout", 7000);
            HttpResponse response = client.http.get().execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d("Match", "statusCode::" + statusCode);
            // For example, a 201 reports true, while a 302 or a 404 reports false.
            if (statusCode >= 200 && statusCode < 300) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        } catch (UnsupportedEncodingException ex) {
            if (callback != null) {
                callback.onResult(false);
            }
        } catch (ExecutionException ex) {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

}
