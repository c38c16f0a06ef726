/*
 * Logs a card-show event once per item id for list rows that stay on screen. startTracking binds
 * the list and, if the list is ready, enables tracking and schedules every visible row. trackView
 * posts a per-view ShowTask with a 300 ms delay, and cancelTrack removes it. Each view keeps one
 * reusable task in a view tag, and the shown-id list, cleared by stopTracking, suppresses
 * duplicates.
 */
package app.core;

import android.view.View;
import android.widget.AbsListView;

import com.brarofen.base.utils.SystemUtil;
import com.brarofen.log.R;

import java.util.ArrayList;
import java.util.List;

public class CardShowTracker {
  private static final int TAG_KEY = R.id.tag_log_card_show_action;

  private AbsListView listView;
  private final List<Long> shownIds = new ArrayList<Long>();
  private boolean tracking = false;

  /**
   * The list is ready when it is attached to the decor view and visible, and the pager check does
   * not say false.
   */
  private boolean isListReady() {
    if (listView == null || !ViewUtils2.isAttachedToDecorView(listView)
        || listView.getVisibility() != View.VISIBLE) {
      return false;
    }

    // A null answer is treated as ready, the same as true; only an explicit false blocks tracking.
    Boolean currentPagerPage = ViewUtils2.isCurrentPagerPage(listView);
    return currentPagerPage == null || currentPagerPage;
  }

  public void trackView(View view, long id) {
    // Nothing is tracked below API level 11.
    if (!SystemUtil.aboveApiLevel(11)) {
      return;
    }

    if (!LogManager.isExposable(view)) {
      return;
    }

    // The task is created, or re-pointed at the new id, before the tracking checks, so a recycled
    // view's tag always carries its latest item id even when nothing is posted.
    ShowTask task = obtainTask(view, id);
    if (!tracking) {
      return;
    }

    if (!isListReady()) {
      return;
    }

    // Because of the delay, a row that is recycled within 300 ms has its task removed by
    // cancelTrack and is never logged.
    view.postDelayed(task, 300);
  }

  public void cancelTrack(View view) {
    view.removeCallbacks(getOrCreateTask(view));
  }

  public void startTracking(AbsListView listView) {
    this.listView = listView;
    if (!isListReady()) {
      return;
    }

    tracking = true;
    // Positions run from the first visible to the last visible, and the child index is the
    // position minus the first visible one; for example, positions 5..8 map to children 0..3.
    for (int i = listView.getFirstVisiblePosition();
         i <= listView.getLastVisiblePosition(); i++) {
      trackView(
          listView.getChildAt(i - listView.getFirstVisiblePosition()),
          listView.getAdapter().getItemId(i));
    }
  }

  public void stopTracking() {
    listView = null;
    shownIds.clear();
    tracking = false;
  }

  private ShowTask obtainTask(View view, long id) {
    ShowTask task = getOrCreateTask(view);
    task.setId(id);
    return task;
  }

  /**
   * Each view gets at most one task, stored under TAG_KEY. Both cancelTrack and trackView refer to
   * the same Runnable, which is what lets removeCallbacks find it.
   */
  private ShowTask getOrCreateTask(View view) {
    ShowTask task = null;
    Object tag = view.getTag(TAG_KEY);
    if (tag == null) {
      task = new ShowTask().setView(view);
      view.setTag(TAG_KEY, task);
    } else {
      task = (ShowTask) tag;
    }
    return task;
  }

  class ShowTask implements Runnable {
    private View view;
    private long id;

    public ShowTask setView(View view) {
      this.view = view;
      return this;
    }

    public ShowTask setId(long id) {
      this.id = id;
      return this;
    }

    @Override
    public void run() {
      // Tracking is re-checked at run time because stopTracking may have been called after the
      // task was posted.
      if (!tracking) {
        return;
      }

      // contains scans the list, so the check is linear in the number of ids shown so far.
      if (shownIds.contains(id)) {
        return;
      }

      LogManager.getInstance().logCardShow(view);
      shownIds.add(id);
    }
  }
}
