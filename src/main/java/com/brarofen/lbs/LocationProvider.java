/*
 * Defines the contract a location source implements: it is initialised with a Context and given a
 * listener, then started and stopped to report LocationFix values, and released when no longer
 * needed. The nested types name source kinds and coordinate systems, and supply timeout and
 * interval values.
 */
package com.brarofen.lbs;

import android.content.Context;

import app.core.LocationFix;

public interface LocationProvider {

  public enum ProviderType {
    GPS, NETWORK, AMAP, WDJ
  }

  public enum CoordinateType {
    /**
     * Each constant carries a string label, and getType returns that label unchanged.
     */
    WGS84("WGS-84"), GCJ02("gcj02");

    private final String typeName;

    private CoordinateType(String typeName) {
      this.typeName = typeName;
    }

    public String getType() {
      return this.typeName;
    }
  }

  /**
   * Start for provider to obtain a {@link LocationFix}.
   */
  public void start();

  /**
   * Stop invoke sequence laid by start().
   */
  public void stop();

  public void init(Context context);

  public void release();

  public void setListener(ProviderListener listener);

  public interface TimingConfig {
    public long getTimeout();

    public long getInterval();
  }

  public interface ProviderListener {
    public void onProviderLocation(LocationFix location);
  }
}
