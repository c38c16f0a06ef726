/*
 * Logs one exposure per item id for views in an attached RecyclerView. trackView reuses a
 * ShowActionRunnable kept in each view's tag and posts it 300 ms later. The runnable logs only
 * while tracking is on and the id has not been seen yet. Seen ids are kept until
 * detachRecyclerView clears them.
 */
package app.core;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarofen.base.utils.SystemUtil;
import com.brarofen.log.R;

import java.util.ArrayList;
import java.util.List;

public class ShowActionTracker {

  private static final int showActionTagId = R.id.tag_log_card_show_action;

  private RecyclerView recyclerView;
  private final List<Long> shownIds = new ArrayList<>();
  private boolean tracking = false;

  private boolean canTrack() {
    // A null from isCurrentPagerPage counts as trackable; only an explicit false blocks tracking.
    return recyclerView != null
        && ViewUtils2.isAttachedToDecorView(recyclerView)
        && recyclerView.getVisibility() == View.VISIBLE
        && !Boolean.FALSE.equals(ViewUtils2.isCurrentPagerPage(recyclerView));
  }

  public void trackView(View view, long itemId) {
    if (!SystemUtil.aboveApiLevel(Build.VERSION_CODES.HONEYCOMB)) {
      return;
    }
    if (!LogManager.isExposureEnabled(view)) {
      return;
    }

    // The action is built before the tracking checks, so the tag and item id are set even when
    // nothing gets posted.
    ShowActionRunnable action = createShowAction(view, itemId);
    if (!tracking) {
      return;
    }

    if (!canTrack()) {
      return;
    }

    // A recycled view re-posts the same runnable, which logs whichever item id it holds at the
    // moment it runs.
    view.postDelayed(action, 300);
  }

  public void attachRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    if (!canTrack()) {
      return;
    }

    // Tracking turns on only if the RecyclerView passes canTrack; otherwise later trackView calls
    // post nothing.
    this.tracking = true;
    for (int i = 0; i < recyclerView.getChildCount(); i++) {
      View subView = recyclerView.getChildAt(i);
      final long itemId = recyclerView.getChildItemId(subView);
      this.trackView(subView, itemId);
    }
  }

  public void detachRecyclerView() {
    recyclerView = null;
    shownIds.clear();
    tracking = false;
  }

  private ShowActionRunnable createShowAction(View view, long itemId) {
    ShowActionRunnable action = getOrCreateAction(view);
    action.setItemId(itemId);
    return action;
  }

  private ShowActionRunnable getOrCreateAction(View view) {
    ShowActionRunnable action = (ShowActionRunnable) view.getTag(showActionTagId);
    if (action == null) {
      action = new ShowActionRunnable().setView(view);
      view.setTag(showActionTagId, action);
    }
    return action;
  }

  class ShowActionRunnable implements Runnable {
    private View view;
    private long itemId;

    public ShowActionRunnable setView(View view) {
      this.view = view;
      return this;
    }

    public ShowActionRunnable setItemId(long itemId) {
      this.itemId = itemId;
      return this;
    }

    @Override
    public void run() {
      if (!tracking) {
        return;
      }
      if (shownIds.contains(itemId)) {
        return;
      }

      LogManager.getInstance().logExposure(view);
      // Recording the id after logging makes later runs for the same id return early.
      shownIds.add(itemId);
    }
  }
}
