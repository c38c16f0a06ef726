/*
 * Process-wide singleton holding one WalkmanClient. getClient returns null until init runs.
 * Calling init again replaces the client and drops its cached service and disconnect callbacks.
 */
package com.brarofen.plugin.walkman.client;

import android.content.Context;

public class WalkmanClientContainer
{

    private static WalkmanClientContainer instance = new WalkmanClientContainer();

    private WalkmanClient client;

    private WalkmanClientContainer()
    {

    }

    public static WalkmanClientContainer getInstance()
    {
        return instance;
    }

    public void init(Context context)
    {
        client = new WalkmanClient(context);
    }

    public WalkmanClient getClient()
    {
        return this.client;
    }

}
