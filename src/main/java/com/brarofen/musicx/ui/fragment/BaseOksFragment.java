/*
 * A base class for the app's fragments. It calls one onShown hook after the activity is created
 * and again whenever the fragment goes from hidden to visible, and it mirrors the hidden state of
 * its view into LogManager. Subclasses override handlesBackPress to take back presses.
 */
package com.brarofen.musicx.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import app.core.LogManager;

public class BaseOksFragment extends Fragment {
  /**
   * The last hidden value seen. It starts false, so a first onHiddenChanged(false) does not call
   * onShown a second time.
   */
  private boolean hidden = false;

  public boolean handlesBackPress() {
    return false;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    onShown();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    View view = getView();
    // With no view, the call returns before this.hidden is updated, so the stored flag keeps its
    // old value.
    if (view == null) {
      return;
    }
    // onShown fires only on a hidden-to-visible transition, not on repeated visible calls.
    if (!hidden && this.hidden) {
      LogManager.getInstance().setViewHidden(view, false);
      onShown();
    }
    if (hidden) {
      LogManager.getInstance().setViewHidden(view, true);
    }
    this.hidden = hidden;
  }

  public void onInitView(Bundle savedInstanceState) {
    // For subclass override only
  }

  public void onShown() {
    // For subclass override only
  }
}
