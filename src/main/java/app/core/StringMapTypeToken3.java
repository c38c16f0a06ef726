/*
 * Gson type token describing HashMap<String, String>, which also holds an owner object.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class StringMapTypeToken3 extends TypeToken<HashMap<String, String>> {
    final Object owner;

    StringMapTypeToken3(Object owner) {
        this.owner = owner;
    }
}
