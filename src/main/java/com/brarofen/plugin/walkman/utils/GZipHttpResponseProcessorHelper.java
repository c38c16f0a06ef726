/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.brarofen.plugin.walkman.utils;

public class GZipHttpResponseProcessorHelper {
}
