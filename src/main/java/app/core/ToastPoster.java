/*
 * Static helpers that each post one toast runnable to the app's handler, so the toast is shown
 * when that handler runs it.
 */
package app.core;

import android.content.Context;

import com.brarofen.musicx.app.OksApp;

public class ToastPoster
{

    public static void showNetworkHint(Context context)
    {
        OksApp.getHandler().post(new NetworkErrorToast(context));
    }
    
    public static void postNotice(Context context)
    {
        OksApp.getHandler().post(new MediaErrorToast(context));
    }
    
    public static void postHint(Context context) {
        OksApp.getHandler().post(new HintToast(context));
    }
    
}
