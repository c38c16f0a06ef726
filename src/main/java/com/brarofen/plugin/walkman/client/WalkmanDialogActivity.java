/*
 * Dialog screen started from PlatformInjector.showDialog. launch puts the title, message and
 * button texts into intent extras. The click listeners go into static fields, because listener
 * objects cannot travel in an Intent. onCreate reads the texts back and sets a title, message or
 * button only when its text is non-empty, pairing each button with the matching static listener.
 * Because the listeners are static, a second launch before the first dialog is created replaces
 * the first dialog's listeners.
 */
package com.brarofen.plugin.walkman.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brarofen.plugin.walkman.p4.view.PhoenixDialogActivity;

public class WalkmanDialogActivity extends PhoenixDialogActivity
{
    /**
     * Static hand-off from launch to the next instance's onCreate; whichever dialog is created
     * next picks these up.
     */
    private static View.OnClickListener pendingNegativeListener;
    private static View.OnClickListener pendingNeutralListener;
    private static View.OnClickListener pendingPositiveListener;

    public static void launch(Context context, String title, String msg, String negativeText, View.OnClickListener negativeListener, String neutralText, View.OnClickListener neutralListener,
            String positiveText, View.OnClickListener positiveListener)
    {
        Intent intent = new Intent(context, WalkmanDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("negative_text", negativeText);
        intent.putExtra("neutral_text", neutralText);
        intent.putExtra("positive_text", positiveText);
        // Required when context is not an Activity, such as a service or application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Stored before startActivity so they are in place when onCreate runs later on the main
        // thread.
        pendingNegativeListener = negativeListener;
        pendingNeutralListener = neutralListener;
        pendingPositiveListener = positiveListener;
        try
        {
            // If the activity cannot be resolved, the error is only printed and the listeners stay
            // stored until a later launch or destroy.
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing or empty title leaves the parent dialog's default title unchanged.
        if (!TextUtils.isEmpty(intent.getStringExtra("title")))
        {
            setTitleText(intent.getStringExtra("title"));

        }
        if (!TextUtils.isEmpty(intent.getStringExtra("msg")))
        {
            setMessageText(intent.getStringExtra("msg"));
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("negative_text")))
        {
            // The listener is whatever the caller passed to launch, which may be null.
            setNegativeButton(intent.getStringExtra("negative_text"), pendingNegativeListener);
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("neutral_text")))
        {
            setNeutralButton(intent.getStringExtra("neutral_text"), pendingNeutralListener);
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("positive_text")))
        {
            setPositiveButton(intent.getStringExtra("positive_text"), pendingPositiveListener);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the static listeners so they don't outlive the dialog; a rotation's new dialog
        // still needs them.
        if (!isChangingConfigurations())
        {
            pendingNegativeListener = null;
            pendingNeutralListener = null;
            pendingPositiveListener = null;
        }
    }
}
