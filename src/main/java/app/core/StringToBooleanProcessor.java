package app.core;

import com.brarofen.rpc.http.processor.Processor;

class StringToBooleanProcessor implements Processor {
  @Override
  public Object process(Object obj) {
    // The input is cast to String, so any other type throws ClassCastException.
    return toBoolean((String) obj);
  }

  public Boolean toBoolean(String result) {
    return Boolean.valueOf(result);
  }
}
