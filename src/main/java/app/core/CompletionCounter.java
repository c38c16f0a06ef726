/*
 * Counts each finished task of a TaskGroup as succeeded or failed, and calls finish on the group
 * when the two counts together equal the group's task count.
 */
package app.core;

class CompletionCounter implements CompletionListener {

    private static final boolean assertionsDisabled = !TaskGroup.class.desiredAssertionStatus();

    final TaskGroup group;

    CompletionCounter(TaskGroup back) {
        group = back;
    }

    @Override
    public void operationComplete(TaskState task) {
        boolean finished;
        boolean succeeded = task.isSuccessful();
        // Both counters and the comparison are updated under the group's lock, so concurrent
        // completions each see a consistent sum.
        synchronized (group) {
            if (succeeded) {
                ++group.succeeded;
            } else {
                ++group.failed;
            }
            finished = (group.succeeded + group.failed == group.tasks.size());
            if (!assertionsDisabled && group.succeeded + group.failed > group.tasks.size()) {
                throw new AssertionError();
            }
        }
        // finish runs outside the lock.
        if (finished) {
            group.finish();
        }
    }

}
