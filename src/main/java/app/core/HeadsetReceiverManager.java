/*
 * Implements ReceiverLifecycle by registering and unregistering a HeadsetReceiver with the Context
 * given at construction; the BackgroundHost argument is not used, and onReceive does nothing with
 * the broadcast it is passed.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.brarofen.musicx.receiver.HeadsetReceiver;

public class HeadsetReceiverManager implements ReceiverLifecycle {

    private HeadsetReceiver headsetReceiver;
    private Context context;

    public HeadsetReceiverManager(Context context) {
        this.context = context;
        this.headsetReceiver = new HeadsetReceiver();
    }

    @Override
    public void unregister(BackgroundHost lifecycleOwner) {
        headsetReceiver.unregister(context);

    }

    @Override
    public void onReceive(BackgroundHost lifecycleOwner, Intent broadcast) {
    }

    @Override
    public void register(BackgroundHost lifecycleOwner) {
        headsetReceiver.register(context);
    }
}
