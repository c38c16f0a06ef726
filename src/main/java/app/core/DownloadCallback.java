/*
 * A ServiceCallback type for download callbacks that adds no members of its own.
 */
package app.core;

public interface DownloadCallback extends ServiceCallback {

}
