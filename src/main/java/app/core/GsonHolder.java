/*
 * Shares one default-configured Gson instance among callers instead of building one per use.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
    private static Gson gson = new GsonBuilder().create();

    public static Gson getGson() {
        return gson;
    }
}
