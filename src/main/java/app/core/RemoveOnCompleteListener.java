/*
 * Removes each completed task from the TaskRegistry under the task's key.
 */
package app.core;

class RemoveOnCompleteListener implements CompletionListener {

    final TaskRegistry tasks;

    RemoveOnCompleteListener(TaskRegistry registry) {
        tasks = registry;
    }

    @Override
    public void operationComplete(TaskState task) {
        tasks.remove(task.getKey());
    }

}
