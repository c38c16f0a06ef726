/*
 * Builds a tree of log package nodes from the whole window that holds a view, so the view's log
 * data can be reported with its ancestors' labels. buildTree makes an empty root and calls
 * buildTreeInto, which walks the view hierarchy breadth-first. Only views with log data, plus the
 * view itself, become nodes. Each node hangs under the node of its nearest mapped ancestor, found
 * through the view-to-node map shared during the walk.
 */
package app.core;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.brarofen.logv3.model.packages.UrlPackage;
import com.brarofen.logv3.model.packages.ViewLogPackage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DefaultViewLogTreeBuilder implements ViewLogTreeBuilder {

  @Override
  public PackageNode buildTree(View view) {
    PackageNode root = new PackageNode(null);
    Map<View, PackageNode> map = new HashMap<View, PackageNode>();
    buildTreeInto(view, map, root);
    return root;
  }

  protected void buildTreeInto(View view, Map<View, PackageNode> map, PackageNode root) {
    // The walk starts from the window root rather than the given view, so ancestors are visited
    // before the view.
    View rootView = view.getRootView();
    List<View> queue = new LinkedList<View>();
    queue.add(rootView);
    while (!queue.isEmpty()) {
      // Removing from the front and appending children at the back gives breadth-first order, so
      // every ancestor is mapped before its descendants look it up.
      View currentView = queue.remove(0);
      collectChildViews(currentView, queue);

      String label = LogManager.getLabel(currentView);
      UrlPackage.Vertical vertical = LogManager.getVertical(currentView);
      TextItem itemId = LogManager.getTextItem(currentView);
      String title = LogManager.getTitle(currentView);

      // A view with only a vertical is skipped, so the vertical step below applies only to views
      // kept for another reason.
      if (label == null && itemId == null && title == null && currentView != view) continue;

      // A view with no mapped ancestor attaches directly to the root.
      PackageNode parent = findParentNode(currentView, map, root);
      PackageNode current = null;

      if (label != null) {
        current = new PackageNode(label, parent);
      }

      if (vertical != null) {
        if (current == null) {
          current = new PackageNode(null, parent);
        }
        current.setVertical(vertical);
      }

      if (itemId != null || title != null) {
        if (current == null) {
          current = new PackageNode(null, parent);
        }
        current.setCategory(itemId);
        current.setTitle(title);
        current.setParams(LogManager.getParams(currentView));
      }

      // Only the view passed to buildTree is always kept and also gets its record options and
      // index package.
      if (currentView == view) {
        LogRecord opts = LogManager.getRecord(currentView);
        ViewLogPackage.IndexPackage indexPackage = LogManager.getIndexPackage(currentView);
        if (current == null) {
          current = new PackageNode(null, parent);
        }
        if (opts != null) {
          current.setOptions(opts);
        }
        if (indexPackage != null) {
          current.setIndexPackage(indexPackage);
        }
      }

      // current is never null here: a view that gets this far set one of the label, item or title
      // fields or is the target view, and each of those cases creates a node.
      current.setExtraBuilder(LogManager.getExtraBuilder(currentView));
      parent.addChild(current);
      map.put(currentView, current);
    }

  }

  /**
   * Children that are never enqueued, such as hidden ones, are dropped with their whole subtree.
   */
  protected static void collectChildViews(View view, List<View> list) {
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      if (viewGroup instanceof ViewPager) {
        // For a pager only the current page is visited; its other pages are ignored.
        View currentView = ViewUtils2.getCurrentPageView((ViewPager) viewGroup);
        if (currentView != null) {
          list.add(currentView);
        }
      } else if (viewGroup instanceof FrameLayout && viewGroup.getId() == android.R.id.content) {
        // only the last (top-most) child of the content view is visited
        if (viewGroup.getChildCount() > 0) {
          list.add(viewGroup.getChildAt(viewGroup.getChildCount() - 1));
        }
      } else {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
          View child = viewGroup.getChildAt(i);
          if (!LogManager.isHidden(child)) {
            list.add(child);
          }
        }
      }
    }
  }

  /**
   * Walks up the view parents until one has a node in the map; if none does, defaultNode is
   * returned.
   */
  private static PackageNode findParentNode(View view, Map<View, PackageNode> map,
                                            PackageNode defaultNode) {
    PackageNode parent = defaultNode;
    ViewParent parentView = view.getParent();
    while (parentView instanceof View) {
      PackageNode node = map.get(parentView);
      if (node != null) {
        parent = node;
        break;
      }
      parentView = parentView.getParent();
    }
    return parent;
  }
}
