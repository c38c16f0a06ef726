package app.core;

import com.google.gson.Gson;
import com.brarofen.rpc.http.processor.JsonProcessor;

import java.util.List;

/**
 * Parses a JSON array into a list of E.
 */
public class ListJsonProcessor<E> extends JsonProcessor<List<E>> {

  public ListJsonProcessor(Gson gson) {
    super(gson);
  }
}
