package app.core;

import android.content.Intent;

/**
 * Lets a receiver be attached to and detached from an owner's lifecycle.
 */
public interface ReceiverLifecycle {

    void register(LifecycleOwner lifecycleOwner);

    void unregister(LifecycleOwner lifecycleOwner);

    void onReceive(LifecycleOwner lifecycleOwner, Intent broadcast);

}
