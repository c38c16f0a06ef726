/*
 * Process-wide singleton that turns download changes into Runnables for the registered
 * DownloadObserver. Each Runnable goes through postToQueue, which maps a download id to a
 * TaskQueue. Every entry point does nothing until setDispatcher has supplied a non-null observer.
 */
package app.core;

import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dispatches download updates to the dispatcher. The tasks of each download id
 * run in order on a single-thread queue; idle queues are reused.
 */
public class DownloadDispatcherHolder {

	private static DownloadDispatcherHolder INSTANCE = new DownloadDispatcherHolder();

	DownloadObserver dispatcher;

	private DownloadDispatcherHolder() {
	}

	public static DownloadDispatcherHolder getInstance() {
		return INSTANCE;
	}

	void setDispatcher(DownloadObserver dispatcher) {
		this.dispatcher = dispatcher;
	}

	private final Map<Long, TaskQueue> pendingTasks = new HashMap<Long, TaskQueue>();

	void dispatchTask(FilterItem info) {
		if (dispatcher != null) {
			FilterItem related = info.getRelated();
			postToQueue(info.id, new TaskNotifyRunnable(this, related));
		}
	}

	public void updateTitle(long id, String title) {
		if (dispatcher != null) {
			postToQueue(id, new ConsumeTaskRunnable(this, id, title));
		}

	}

	void completeTask(FilterItem info) {
		// Only items whose status is exactly 192 produce a StatusUpdateTask; calls with any other
		// status are dropped here.
		if (dispatcher != null && info.getStatus() == 192) {
			FilterItem related = info.getRelated();
			postToQueue(info.id, new StatusUpdateTask(this, related));
		}
	}

	private void postToQueue(long id, Runnable runnable) {
		// Holding the map lock for the whole lookup-or-assign step keeps two callers from giving
		// one id two different queues.
		synchronized (pendingTasks) {
			TaskQueue queue = pendingTasks.get(id);
			if (queue != null) {
				queue.submit(runnable);
			} else {
				TaskQueue priorQueue = null;
				// When the id has no queue, one pass removes every idle entry and keeps whichever
				// idle queue it reaches first for the new id. For example, if ids 5 and 7 are both
				// idle, both leave the map and one of their queues now serves the new id.
				Iterator<Map.Entry<Long, DownloadDispatcherHolder.TaskQueue>> it = pendingTasks.entrySet().iterator();

				while (it.hasNext()) {
					Map.Entry<Long, DownloadDispatcherHolder.TaskQueue> entry = it.next();
					if (entry.getValue().isIdle()) {
						it.remove();
						if (priorQueue == null) {
							priorQueue = entry.getValue();
						}
					}
				}
				if (priorQueue == null) {
					priorQueue = new TaskQueue();
				}
				pendingTasks.put(id, priorQueue);
				priorQueue.submit(runnable);
			}
		}
	}

	static final class TaskQueue {
		/**
		 * Incremented on every submit; isIdle counts the queue as idle only when this is zero or
		 * less and lastActiveTime is more than 10 seconds old.
		 */
		AtomicInteger pendingCount = new AtomicInteger();
		long lastActiveTime;
		private CachedThreadPoolExecutorWithCapacity executor = new CachedThreadPoolExecutorWithCapacity(1, 10 * 1000L);

		void submit(Runnable runnable) {
			pendingCount.incrementAndGet();
			executor.execute(new TimedTaskWrapper(this, runnable));
		}

		boolean isIdle() {
			return pendingCount.get() <= 0 && System.currentTimeMillis() - lastActiveTime > 10 * 1000L;
		}

	}

}
