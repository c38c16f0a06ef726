/*
 * View-tree helpers for logging that find which ViewPager page is showing and tell whether a view
 * belongs to that page. They also check that a view, or the anchor of a popup list, sits under the
 * activity's decor view. isCurrentPagerPage walks up the parents and calls getCurrentPageView on
 * the first ViewPager it meets. checkAttachedToDecorView throws IllegalStateException wherever
 * isAttachedToDecorView fails.
 */
package app.core;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brarofen.logv3.toolkit.DropDownListView;
import com.brarofen.logv3.toolkit.treebuilder.PopupLogTreeBuilder;

public class ViewUtils2 {

    /**
     * With a FragmentFactory adapter, the page comes from createFragment at the current index, and
     * null is returned when that yields no fragment. Otherwise the first child lying wholly inside
     * the visible range is chosen. With scrollX 1080 and width 1080 the range is 1080 to 2160, so
     * a child spanning 1080 to 2160 qualifies and one spanning 0 to 1080 does not.
     */
    public static View getCurrentPageView(ViewPager pagerView) {
        PagerAdapter pagerAdapter = pagerView.getAdapter();
        if (pagerAdapter != null && pagerAdapter instanceof FragmentFactory) {
            Fragment currentFragment = ((FragmentFactory) pagerAdapter).createFragment(pagerView.getCurrentItem());
            if (currentFragment == null) {
                return null;
            }
            return currentFragment.getView();
        }

        final int scrollX = pagerView.getScrollX();
        final int scrollXEnd = scrollX + pagerView.getWidth();
        for (int i = 0; i < pagerView.getChildCount(); i++) {
            View childView = pagerView.getChildAt(i);
            int childViewLeftX = childView.getLeft();
            int childViewRightX = childView.getRight();

            if (childViewLeftX < scrollX || childViewRightX > scrollXEnd) {
                continue;
            }
            return childView;
        }
        return null;
    }

    /**
     * Returns false when an ancestor is excluded by LogManager. When a ViewPager is found, it
     * returns whether the pager's current page is the ancestor directly below it. It returns null
     * when no ViewPager lies above the view.
     */
    public static Boolean isCurrentPagerPage(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && parent instanceof ViewGroup) {
            if (LogManager.isExcluded((ViewGroup)parent)) {
                return false;
            }
            if (parent instanceof ViewPager) {
                return getCurrentPageView((ViewPager) parent) == view;
            }
            view = (View)parent;
            parent = view.getParent();
        }
        return null;
    }

    public static boolean isAttachedToDecorView(View view) {
        if (!(view.getContext() instanceof Activity)) {
            // no activity window to check against
            return true;
        }
        View decorView = ((Activity) view.getContext()).getWindow().getDecorView();

        if (view == decorView) {
            return true;
        }
        if (view.getWindowToken() != null && view.getWindowToken() != decorView.getWindowToken()) {
            // belongs to another window, such as a popup
            return true;
        }

        // Otherwise the view counts as attached only if its parent chain reaches the decor view.
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == decorView) {
                return true;
            }

            parent = parent.getParent();
        }
        return false;
    }

    public static void checkAttachedToDecorView(View view) {
        // For a popup drop-down list the anchor view is checked instead, and a missing anchor is
        // an error.
        if (PopupLogTreeBuilder.findDropDownListView(view) != null) {
            View anchorView = PopupLogTreeBuilder.getAnchorView(view);
            if (anchorView == null) {
                throw new IllegalStateException("The anchor view of popup window must " +
                        "be specified.");
            }
            if (!isAttachedToDecorView(anchorView)) {
                throw new IllegalStateException("The anchor view of popup window must" +
                        " be attached to decor view.");
            }
        } else if (!isAttachedToDecorView(view)) {
            throw new IllegalStateException("View must be attached to decor view.");
        }
    }

    public static DropDownAnchor findDropDownAnchor(DropDownListView view) {
        return view.getAnchor();
    }
}
