package app.core;

import android.util.Log;

import com.brarofen.base.utils.JsonSerializer;
import com.brarofen.tools.zendesk.ZendeskModels;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Posts the ticket as UTF-8 JSON with 7000 ms socket and connection timeouts, then reports a 2xx
 * status as success.
 */
class TicketPostTask implements Runnable {

    final TicketService client;
    final String url;
    final ZendeskModels.TicketRequest request;
    final TicketService.TicketCallback callback;

    TicketPostTask(TicketService c, String u, ZendeskModels.TicketRequest r,
            TicketService.TicketCallback c2) {
        client = c;
        url = u;
        request = r;
        callback = c2;
    }

    @Override
    public void run() {
        try {
            // The current time in milliseconds is passed to buildUrl on every attempt.
            final HttpPost params = new HttpPost(client.buildUrl(url, System.currentTimeMillis()));
            params.setEntity(new ByteArrayEntity(JsonSerializer.toJson(request).getBytes("UTF-8")));
            params.setHeader("Content-Type", "application/json");
            params.getParams().setIntParameter("http.socket.timeout", 7000);
            params.getParams().setIntParameter("http.connection.timeout", 7000);
            HttpResponse response = client.http.get().execute(params);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d("Match", "statusCode::" + statusCode);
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
