/*
 * Maps a response body to a Boolean: TRUE only for "true" in any letter case, otherwise FALSE,
 * including for null.
 */
package app.core;

import com.brarofen.rpc.http.processor.Processor;

class BooleanProcessor implements Processor<String, Boolean> {
    BooleanProcessor(){}

    @Override
    public Boolean process(String body) {
        return parseBoolean(body);
    }

    public Boolean parseBoolean(String input) {
        return Boolean.valueOf(input);
    }
}
