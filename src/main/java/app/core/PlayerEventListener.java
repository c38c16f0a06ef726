/*
 * Callback interface, marked as a java.util.EventListener, that receives each PlayerEvent through
 * onEvent.
 */
package app.core;

import java.util.EventListener;

public interface PlayerEventListener extends EventListener {

    public void onEvent(PlayerEvent e);
}
