/*
 * Handles taps on a scene title view's feedback button: logs the click, opens the feedback page
 * with that button's context and the title view's navigation params, then calls
 * SceneTitleView.prefetch.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.ui.view.SceneTitleView;

public class FeedbackClickListener implements View.OnClickListener {
	final SceneTitleView titleView;

	public FeedbackClickListener(SceneTitleView titleView) {
		this.titleView = titleView;
	}

	@Override
	public void onClick(View v) {
		OksApp.getLogManager().logClick(v);
		NavigationManager.navigate(SceneTitleView.feedbackButtonOf(titleView).getContext(), NavigationManager.PageName.FEEDBACK, SceneTitleView.navigationParamsOf(titleView));
		SceneTitleView.prefetch();
	}
}
