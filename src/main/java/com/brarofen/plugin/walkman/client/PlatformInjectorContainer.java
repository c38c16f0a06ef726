/*
 * Static holder for the one PlatformInjector. getInjector returns null until setInjector has run,
 * and AlbumManager.saveState calls it on every state change, so it must be registered first.
 */
package com.brarofen.plugin.walkman.client;

public class PlatformInjectorContainer
{
    private static PlatformInjector injector;

    private PlatformInjectorContainer()
    {
        // util class
    }

    public static void setInjector(PlatformInjector injector)
    {
        PlatformInjectorContainer.injector = injector;
    }

    public static PlatformInjector getInjector()
    {
        return injector;
    }
}
