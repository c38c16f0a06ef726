/*
 * Gson type token that keeps the Map<String, String> generic type available at runtime for
 * deserialization.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, String>> {

}
