package com.brarofen.rpc.http.processor;

import com.brarofen.rpc.http.exception.ContentParseException;
import com.brarofen.rpc.http.exception.HttpException;

/**
 * One step that turns a response (or its body) into the next form.
 */
public interface Processor<I, O> {

  O process(I input) throws HttpException, ContentParseException;
}
