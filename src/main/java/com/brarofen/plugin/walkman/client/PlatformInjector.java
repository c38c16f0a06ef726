/*
 * Abstract facade the host app supplies and registers in PlatformInjectorContainer. It exposes app
 * info, feature flags, the host's Context and Resources, and accessors for the data, image, log,
 * music and web-consumption injectors. Three methods have default bodies: notifications are shown,
 * dialogs open WalkmanDialogActivity, and media buttons go to MediaButtonReceiver.
 */
package com.brarofen.plugin.walkman.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.brarofen.plugin.walkman.remote.MediaButtonReceiver;

public abstract class PlatformInjector
{

    public abstract Resources getResources();

    public abstract String getAppName();

    public abstract String getVersionName();

    public abstract String getChannel();

    public abstract void initPlatform();

    public abstract void destroy();

    /**
     * AlbumManager.saveState writes its state to preferences only when this returns true;
     * otherwise album, position and mode live only in memory.
     */
    public abstract boolean isPersistenceEnabled();

    /**
     * True when playing over mobile data should pause and ask first.
     */
    public abstract boolean isFlowHintEnabled();

    /**
     * True when the service installs its own crash handler.
     */
    public abstract boolean isUncaughtHandlerEnabled();

    /**
     * The local file of a downloaded song, or null when it has none.
     */
    public abstract String getDownloadedPath(String songKey);

    public boolean shouldShowNotification()
    {
        return true;
    }

    /**
     * Shows a button only when its text is non-empty; the listeners are held in static fields of
     * WalkmanDialogActivity until that dialog is destroyed.
     */
    public void showDialog(Context context, String title, String msg, String negativeText, View.OnClickListener negativeListener, String neutralText, View.OnClickListener neutralListener, String positiveText,
            View.OnClickListener positiveListener)
    {
        WalkmanDialogActivity.launch(context, title, msg, negativeText, negativeListener, neutralText,
                neutralListener, positiveText, positiveListener);
    }

    public abstract MusicWebConsumptionInjector getWebConsumptionInjector();

    public abstract ImageInjector getImageInjector();

    public abstract LogInjector getLogInjector();

    public abstract MusicInjector getMusicInjector();

    public abstract DataInjector getDataInjector();

    public abstract Context getContext();


    /**
     * Builds a component name for MediaButtonReceiver inside the given context's package.
     */
    public ComponentName getMediaButtonReceiver(Context context) {
        return new ComponentName(context, MediaButtonReceiver.class);
    }

}
