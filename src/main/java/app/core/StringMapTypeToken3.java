package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Captures the generic type HashMap<String, String> for Gson deserialization.
 */
class StringMapTypeToken3 extends TypeToken<HashMap<String, String>> {
    final DownloadInfoWrapper owner;

    StringMapTypeToken3(DownloadInfoWrapper owner) {
        this.owner = owner;
    }
}
