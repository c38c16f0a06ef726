/*
 * Fetches a JSON description of a download link over HTTP and parses it with Gson, and queues
 * download statistics reports to a shared executor.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;
import com.brarofen.download.model.DlinkInfo;
import com.brarofen.download.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brarofen.udid.UDIDUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DlinkHelper {

    /**
     * Shared by every reportDownloadStats call; it is built with a capacity of 1.
     */
    private static final Executor executor = new CachedThreadPoolExecutorWithCapacity(1);

    /**
     * Returns null when the response body is empty or is not valid JSON for DlinkInfo; I/O errors
     * from the request reach the caller as IOException.
     */
    public static DlinkInfo parseDlinkInfo(String url) throws IOException {
        String result = HttpUtils.get(url);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(result, DlinkInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the report fields (uri, url, available, speed, source fixed to "download", and the
     * device id from UDIDUtil) and hands them to a DlinkFeedbackTask run by the shared executor
     * instead of sending them on the calling thread.
     */
    public static void reportDownloadStats(Context context, String D_info, String dlink, boolean available, long D_speed) {
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("uri", D_info));
        data.add(new BasicNameValuePair("url", dlink));
        data.add(new BasicNameValuePair("available", String.valueOf(available)));
        data.add(new BasicNameValuePair("speed", String.valueOf(D_speed)));
        data.add(new BasicNameValuePair("source", "download"));
        data.add(new BasicNameValuePair("u", UDIDUtil.getUDID(context)));

        executor.execute(new DlinkFeedbackTask(data));
    }

}
