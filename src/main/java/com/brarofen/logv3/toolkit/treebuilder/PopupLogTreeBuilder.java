/*
 * Builds a logging tree of PackageNodes for a view inside a popup's DropDownListView, spanning the
 * whole window that holds the popup's anchor. buildTree first validates the input, then walks the
 * anchor's root view breadth first. It enqueues the popup list right after the anchor, so popup
 * views follow it. resolveNode and resolveAnchorNode find each new node's parent through a map
 * from already-visited views to their nodes, redirecting anything inside the popup to the anchor's
 * node.
 */
package com.brarofen.logv3.toolkit.treebuilder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brarofen.logv3.model.packages.UrlPackage;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.logv3.toolkit.DropDownListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.core.DropDownAnchor;
import app.core.LogManager;
import app.core.LogRecord;
import app.core.PackageNode;
import app.core.TextItem;
import app.core.ViewLogTreeBuilder;
import app.core.ViewUtils2;

/**
 * <p>
 * Popup窗口的日志树结构构建器。
 * </p>
 * <p>
 * 在真正进行树结构构建之前，我们的构建器会首先顺着传入的View往上找，查看它是否是一个DropDownListView的展示View，
 * 又或者是DropDownListView的子View。如果不是，那么我们会抛出一个IllegalStateException异常。
 * </p>
 * <p>
 * 当我们能够确保输入的View是Popup相关的View时，接着查找该Popup对应的锚点View。如果找不到该View，将会抛出IllegalStateException。
 * 在找到实际的Popup锚点View之后，紧接着检查它是否attach到DecorView上，即确保它当前是处于显示的状态。如果不是，将会抛出AnchorViewDetachedException。
 * </p>
 * <p>
 * 接着从锚点View的根View开始，按照普通的树结构构建方法构建整个UI树。
 * 遍历到锚点View时，把对应的DropDownListView加入遍历队列，DropDownListView下的节点挂在锚点View对应的节点下。
 * </p>
 */
public class PopupLogTreeBuilder implements ViewLogTreeBuilder {

  /**
   * 锚点View已经与DecorView分离时抛出。
   */
  public static class AnchorViewDetachedException extends RuntimeException {

    public AnchorViewDetachedException() {
      super("The anchor view has been detached from decor view.");
    }
  }

  @Override
  public PackageNode buildTree(View view) {
    // The checks run in order: a missing enclosing popup list or a missing anchor gives
    // IllegalStateException, and an anchor off the decor view gives AnchorViewDetachedException.
    DropDownListView popupKey = findDropDownListView(view);
    if (popupKey == null)
      throw new IllegalStateException("The specified view must be child of DropDownListView.");

    View anchorView = getAnchorView(view);
    if (anchorView == null)
      throw new IllegalStateException("The anchor view of the popup window must be specified.");

    if (!ViewUtils2.isAttachedToDecorView(anchorView))
      throw new AnchorViewDetachedException();

    View root = anchorView.getRootView();
    PackageNode rootNode = new PackageNode(null);
    Map<View, PackageNode> pathMap = new HashMap<View, PackageNode>();
    List<View> queue = new LinkedList<View>();
    queue.add(root);
    // Removing from the front makes the walk breadth first, so every ancestor is processed, and
    // recorded in pathMap if it got a node, before its descendants.
    while (!queue.isEmpty()) {
      View currView = queue.remove(0);

      if (currView instanceof ViewGroup) {
        if (currView instanceof ViewPager) {
          // Only the page lying fully inside the pager's visible area is walked, so off-screen
          // pages and their logging data are left out.
          View vpChild = findVisibleChild((ViewGroup) currView);
          if (vpChild != null)
            queue.add(vpChild);
        } else {
          ViewGroup vg = (ViewGroup) currView;
          for (int idx = 0; idx < vg.getChildCount(); ++idx)
            queue.add(vg.getChildAt(idx));
        }
      }

      // The popup list is queued here so its subtree is visited after the anchor and placed under
      // the anchor's node by resolveNode.
      if (currView == anchorView)
        queue.add(popupKey);

      String label = LogManager.getLabel(currView);
      UrlPackage.Vertical vertical = LogManager.getVertical(currView);
      TextItem category = LogManager.getTextItem(currView);
      ViewLogPackage.IndexPackage indexPackage;

      // Views with neither a label nor a category are skipped, even if they carry a vertical,
      // except the target view, which always gets a node.
      if (label == null && category == null && currView != view)
        continue;

      PackageNode parent = resolveNode(currView, pathMap, rootNode);
      // A node is created lazily by whichever of label, vertical, category or the target-view case
      // applies first, and later steps add to that same node.
      PackageNode node = label != null ? new PackageNode(label, parent) : null;
      if (vertical != null) {
        node = ((node != null) ? node : new PackageNode(null, parent));
        node.setVertical(vertical);
      }

      if (category != null) {
        node = ((node != null) ? node : new PackageNode(null, parent));
        node.setCategory(category);
        node.setParams(LogManager.getParams(currView));
      }

      if (currView == view) {
        LogRecord logRecord = LogManager.getRecord(currView);
        indexPackage = LogManager.getIndexPackage(currView);
        node = ((node != null) ? node : new PackageNode(null, parent));
        if (logRecord != null)
          node.setOptions(logRecord);
        if (indexPackage != null)
          node.setIndexPackage(indexPackage);
      }

      // The node is never null here, because a view reaching this point has a label or a category
      // or is the target view, and each case creates one.
      node.setExtraBuilder(LogManager.getExtraBuilder(currView));
      parent.addChild(node);
      pathMap.put(currView, node);
    }

    return rootNode;
  }

  public static View getAnchorView(View view) {
    DropDownListView popupKey = findDropDownListView(view);
    if (popupKey == null)
      return null;

    DropDownAnchor anchor = ViewUtils2.findDropDownAnchor(popupKey);
    return (anchor != null) ? anchor.getView() : null;
  }

  public static DropDownListView findDropDownListView(View view) {
    if (view instanceof DropDownListView)
      return (DropDownListView) view;

    for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof DropDownListView)
        return (DropDownListView) parent;
    }
    return null;
  }

  /**
   * 在ViewPager里面找到一个正在展示的View。
   * 
   * @param vg 类型为ViewPager的对象
   * @return ViewPager展示的那个child view。
   */
  private View findVisibleChild(ViewGroup vg) {
    // Example: with scrollX 720 and width 720 the window is 720 to 1440, so a child spanning 720
    // to 1440 matches while one spanning 0 to 720 does not; the result is null if no child fits
    // fully.
    int left = vg.getScrollX();
    int right = left + vg.getWidth();
    for (int idx = 0; idx < vg.getChildCount(); ++idx) {
      View child = vg.getChildAt(idx);
      int childLeft = child.getLeft();
      int childRight = child.getRight();
      if (childLeft >= left && childRight <= right)
        return child;
    }
    return null;
  }

  private PackageNode resolveAnchorNode(DropDownListView popupKey,
      Map<View, PackageNode> pathMap, PackageNode root) {
    View anchorView = getAnchorView(popupKey);
    if (anchorView == null) {
      throw new IllegalStateException("The anchor view of the popup window must be specified.");
    }
    // If the anchor has no node of its own, the popup attaches to the anchor's nearest recorded
    // ancestor, or to the root.
    PackageNode anchorNode = pathMap.get(anchorView);
    if (anchorNode != null) {
      return anchorNode;
    }
    return resolveNode(anchorView, pathMap, root);
  }

  private PackageNode resolveNode(View currView, Map<View, PackageNode> pathMap,
      PackageNode root) {
    if (currView instanceof DropDownListView) {
      return resolveAnchorNode((DropDownListView) currView, pathMap, root);
    }

    PackageNode parent = root;
    ViewParent viewParent = currView.getParent();
    // Climbs to the nearest recorded ancestor. Reaching the popup list first redirects to the
    // anchor, and a chain with no recorded ancestor falls back to the root node.
    while (viewParent instanceof View) {
      if (viewParent instanceof DropDownListView) {
        return resolveAnchorNode((DropDownListView) viewParent, pathMap, root);
      }
      PackageNode node = pathMap.get(viewParent);
      if (node != null) {
        parent = node;
        break;
      }
      viewParent = viewParent.getParent();
    }
    return parent;
  }
}
