/*
 * Wraps one BSSID text value passed to the constructor.
 */
package app.core;

public final class WifiBssid {
    String text = "";
    public WifiBssid(String bssidText) {
        this.text = bssidText;
    }
}
