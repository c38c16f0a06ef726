/*
 * Abstract image-loading hook. Each loadImage variant takes a URL and a callback that receives a
 * Bitmap and an isImmediate flag. Each returns an ImageContainer, through which a pending load can
 * be cancelled or its URL read back.
 */
package com.brarofen.plugin.walkman.client;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class ImageInjector
{
    public static interface ImageContainer
    {
        void cancel();

        String getUrl();
    }

    public static interface LoadImageCallback
    {
        void onImageLoaded(Bitmap icon, boolean isImmediate);
    }

    public abstract ImageContainer loadImage(String url, LoadImageCallback callback, int maxWidth, int maxHeight);
    
    public abstract Bitmap getDefaultBitmap(Context context, int id);

    public abstract ImageContainer loadImageSimple(String url, LoadImageCallback callback);

    public abstract ImageContainer loadImageResized(String url, LoadImageCallback callback, int maxWidth, int maxHeight);
}
