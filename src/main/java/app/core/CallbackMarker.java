package app.core;

/**
 * Marker interface extending {@link DownloadCallbackBase}.
 */
public interface CallbackMarker extends DownloadCallbackBase {
}
