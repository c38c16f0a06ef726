/*
 * Builds string-keyed parameter maps for logged events.
 */
package app.core;

import android.text.TextUtils;

import com.brarofen.musicx.ui.OksActivity;

import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class EventParams {
    /**
     * Adds detail only when it is non-null and non-empty, then adds count and the OksActivity
     * class name; e.g. (1, null) yields just count=1 and activity.
     */
    public static HashMap<String, String> buildEventParams(long count, String detail) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(detail)) {
            params.put("detail", detail);
        }
        params.put("count", String.valueOf(count));
        params.put("activity", OksActivity.class.getName());
        return params;
    }

    /**
     * A null array gives an empty map; when a name repeats, the later pair's value wins.
     */
    public static HashMap<String, String> toParamMap(BasicNameValuePair... params) {
        HashMap<String, String> formList = new HashMap<String, String>();
        if (params != null) {
            for (BasicNameValuePair param : params) {
                formList.put(param.getName(), param.getValue());
            }
        }
        return formList;
    }
}
