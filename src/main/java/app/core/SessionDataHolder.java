/*
 * Interface for one keyed item of a MediaLibraryStore, with its folder, its listeners and an
 * arbitrary tag object.
 */
package app.core;

public interface SessionDataHolder {

	public MediaLibraryStore getManager();

	public BaseListener getItem();

	public String getKey();

	public Object getTag();

	public void addListener(ContentHolder2 listener);

	public void removeListener(ContentHolder2 listener);

	public void setTag(Object data);

	public NetworkSession getFolder();

}
