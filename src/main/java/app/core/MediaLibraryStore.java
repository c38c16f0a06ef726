/*
 * Interface for a store of BaseListener items keyed by name. It has a root NetworkSession folder,
 * a current selection, and ContentHolder2 listeners. Its post method accepts a Runnable and
 * returns a TaskState.
 */
package app.core;

import java.util.List;
import java.util.Map;

public interface MediaLibraryStore {

	public NetworkSession getRootFolder();

	public MediaSelection getSelection();

	public BaseListener getItem(String name);

	public BaseListener getCurrent();

	public List<String> getKeys();

	public void addListener(ContentHolder2 listener);

	public void removeListener(ContentHolder2 listener);

	public TaskState post(Runnable runnable);

	public boolean isReady();

	public void updateSelection(final NetworkSession account, final MediaSelection input);

	public void insertItem(String name1, String name2, BaseListener listener);

	public void removeItem(BaseListener listener);

	public void replaceItem(String names, BaseListener listener);

	public Map<String, BaseListener> getItems();

	public BaseListener findItem(String name);

}
