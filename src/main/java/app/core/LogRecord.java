/*
 * Plain holder for one view log entry: the element, the action, the vertical and a url, all set by
 * the constructor and kept as public mutable fields.
 */
package app.core;

import com.brarofen.logv3.model.packages.UrlPackage;
import com.brarofen.logv3.model.packages.ViewLogPackage;

public class LogRecord {
    public LogRecord(ViewLogPackage.Element element, ViewLogPackage.Action action, UrlPackage.Vertical vertical, String url) {
        this.element = element;
        this.action = action;
        this.vertical = vertical;
        this.url = url;
    }

    public ViewLogPackage.Element element;

    public ViewLogPackage.Action action;

    public UrlPackage.Vertical vertical;

    public String url;
}
