/*
 * Runnable that, when run, fills scene feedback info through FeedbackLogHolder.
 */
package app.core;

public final class DeferredInitTask implements Runnable {
	@Override
	public void run() {
		FeedbackLogHolder.fillSceneFeedbackInfo();
	}
}
