/*
 * Lifecycle contract for broadcast receivers tied to a BackgroundHost: register, unregister, and
 * handle an incoming Intent.
 */
package app.core;

import android.content.Intent;

public interface ReceiverLifecycle {

    void register(BackgroundHost lifecycleOwner);

    void unregister(BackgroundHost lifecycleOwner);

    void onReceive(BackgroundHost lifecycleOwner, Intent broadcast);

}
