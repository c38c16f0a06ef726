/*
 * Turns vertical drags on a scene scroll view into translation changes and turns flings into moves
 * to the TOP, MID or BOTTOM position. It reads and writes the view's drag state through static
 * accessors: touch-down Y, drag start translation, drag offset and touch slop.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brarofen.musicx.ui.view.SceneVerticalScrollView;

public class SceneScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	final SceneVerticalScrollView view;

	public SceneScrollGestureListener(SceneVerticalScrollView scrollView) {
		view = scrollView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		SceneVerticalScrollView.cancelAnimationOf(view);
		float distanceTouch = e2.getY() - SceneVerticalScrollView.getTouchDownY(view);
		// While the offset is zero it is set to the touch slop against the drag's direction, so
		// the view doesn't jump by the distance moved before scrolling began. Example: slop 16 and
		// a finger 20 down give start plus 4.
		if (SceneVerticalScrollView.getDragOffset(view) == 0) {
			SceneVerticalScrollView.setDragOffset(view, -SceneVerticalScrollView.getTouchSlop(view) * Math.signum(distanceTouch));
		}
		SceneVerticalScrollView.setTranYOf(view,
				SceneVerticalScrollView.getDragStartTranslation(view) + distanceTouch + SceneVerticalScrollView.getDragOffset(view));
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		float distanceTouch = e2.getY() - SceneVerticalScrollView.getTouchDownY(view);
		// A fling moves the view only when it runs the same way as the whole drag and its speed
		// reaches the dismiss value. A positive translation then goes to TOP downward or MID
		// upward, a negative one to MID downward or BOTTOM upward.
		if (Math.signum(distanceTouch) == Math.signum(velocityY)
				&& Math.abs(velocityY) >= SceneVerticalScrollView.getDismissDistance(view)) {
			if (SceneVerticalScrollView.getTranY(view) > 0 && SceneVerticalScrollView.Position.TOP.enable) {
				if (distanceTouch > 0)
					view.moveTo(SceneVerticalScrollView.Position.TOP);
				else {
					view.moveTo(SceneVerticalScrollView.Position.MID);
				}
			} else if (SceneVerticalScrollView.getTranY(view) < 0 && SceneVerticalScrollView.Position.BOTTOM.enable) {
				if (distanceTouch > 0) {
					view.moveTo(SceneVerticalScrollView.Position.MID);
				} else
					view.moveTo(SceneVerticalScrollView.Position.BOTTOM);
			} else {
				view.moveTo(SceneVerticalScrollView.Position.MID);
			}
		} else {
			SceneVerticalScrollView.settleView(view);
		}

		return true;
	}

}
