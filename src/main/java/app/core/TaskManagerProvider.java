/*
 * Supplies the MediaLibraryStore that serves as the task manager.
 */
package app.core;

public interface TaskManagerProvider {

	public MediaLibraryStore getTaskManager();

}
