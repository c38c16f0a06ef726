/*
 * Marker interface that adds nothing to ServiceCallback.
 */
package app.core;

public interface DownloadCallbackBase extends ServiceCallback {

}
