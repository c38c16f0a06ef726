/*
 * Countdown callback given the milliseconds remaining on each tick.
 */
package app.core;

public interface TickListener2 {

  public void onTick(long millisUntilFinished);

}
