/*
 * Calls loadConfig on the given LocationCollector, discarding any exception it throws.
 */
package app.core;

public class QuietRunner {
	QuietRunner(LocationCollector locationcollector) {
		task = locationcollector;
	}

	public void runQuietly() {
		try {
			task.loadConfig();
		} catch (Exception exception) {
		}
	}

	final LocationCollector task;
}
