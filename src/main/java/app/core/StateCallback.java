/*
 * Callback with one method for completion and one for cancellation.
 */
package app.core;

public interface StateCallback {

    void onComplete();

    void onCancel();

}
