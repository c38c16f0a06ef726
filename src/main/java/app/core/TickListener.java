package app.core;

import com.brarofen.tools.track.Ticker;

/**
 * Called with the ticker each time it ticks.
 */
public interface TickListener {
    void onTick(Ticker ticker);
}
