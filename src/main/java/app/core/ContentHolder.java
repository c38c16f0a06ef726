/*
 * Contract for objects that expose a title string together with a ContentItem.
 */
package app.core;

public interface ContentHolder {

    public String getTitle();
    public ContentItem getContent();
}
