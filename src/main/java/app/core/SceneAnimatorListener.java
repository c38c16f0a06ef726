/*
 * Runs the play scene's enter animation side effects. At start it shows the title and controller
 * views, registers the controller's listeners and asks the scene play controller to play if ready.
 * At end it runs the enter strategy's end step, enables paging and vertical scrolling, and may
 * queue the welcome redirect.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

public class SceneAnimatorListener extends AnimatorListenerAdapter {

  /**
   * Gives access to the fragment whose views are shown and enabled, and to the enter strategy.
   */
  final PlaySceneFragment.EnterAnimator holder;

  public SceneAnimatorListener(PlaySceneFragment.EnterAnimator holder) {
    this.holder = holder;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    PlaySceneFragment.getTitleView(holder.fragment).setVisibility(View.VISIBLE);
    PlaySceneFragment.getControllerView(holder.fragment).setVisibility(View.VISIBLE);
    PlaySceneFragment.getControllerView(holder.fragment).registerListeners();
    OksApp.getScenePlayController().playIfReady();
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    PlaySceneFragment.EnterAnimator.getEnterStrategy(holder).onAnimEnd();
    // The pager and scroll view are enabled only at the end of the animation, so the user cannot
    // page or scroll while it runs.
    PlaySceneFragment.getViewPager(holder.fragment).setEnabled(true);
    PlaySceneFragment.getVerticalScrollView(holder.fragment).setScrollReady(true);
    // On the first run, the welcome redirect check is queued 2 seconds after the animation ends.
    if (AppSettings.FeatureSwitch.isNeedShowWelcome()) {
      // Passes this listener so the delayed task can reach the fragment later and check that it is
      // still added.
      OksApp.getHandler().postDelayed(new WelcomeRedirectTask(this), 2000L);
    }
  }
}
