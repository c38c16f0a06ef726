/*
 * Abstract analytics hook with two calls: one for page views and one for category/action/item
 * events, each carrying a string map.
 */
package com.brarofen.plugin.walkman.client;

import java.util.Map;

public abstract class LogInjector
{
    public abstract void logPageEvent(String pageName, Map<String, String> params);

    public abstract void logEvent(String category, String action, String item, Map<String, String> params);
}
