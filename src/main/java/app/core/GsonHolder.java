package app.core;

import com.brarofen.gson.Gson;
import com.brarofen.gson.GsonBuilder;

/**
 * One shared Gson built with default settings.
 */
public class GsonHolder {
    private static Gson gson = new GsonBuilder().create();

    public static Gson getGson() {
        return gson;
    }
}
