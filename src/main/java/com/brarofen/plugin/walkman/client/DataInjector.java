/*
 * Abstract hook for running Apache HTTP requests. It returns either the raw HttpResponse or a body
 * converted to a type the caller names by reflection. Failures reach the caller as
 * ExecutionException.
 */
package com.brarofen.plugin.walkman.client;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class DataInjector
{
    public abstract HttpResponse executeForResponse(HttpUriRequest httpUri) throws ExecutionException;

    public abstract <T> T execute(final HttpUriRequest http, final Type type) throws ExecutionException;
}
