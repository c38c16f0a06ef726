/*
 * Contract for turning a view into a tree of log package nodes; DefaultViewLogTreeBuilder
 * implements it by walking the window.
 */
package app.core;

import android.view.View;

public interface ViewLogTreeBuilder {

  public PackageNode buildTree(View view);

}
