/*
 * Gson type token for HashMap<String, String>, so parsing yields that concrete map type.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class StringMapTypeToken extends TypeToken<HashMap<String, String>> {}
