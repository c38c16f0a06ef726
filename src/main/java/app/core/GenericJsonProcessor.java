/*
 * JSON processor for any type T that reuses the Gson instance from GsonHolder instead of
 * configuring its own.
 */
package app.core;

import com.brarofen.rpc.http.processor.JsonProcessor;

public class GenericJsonProcessor<T> extends JsonProcessor<T> {

    public GenericJsonProcessor() {
        super(GsonHolder.getGson());
    }
}
