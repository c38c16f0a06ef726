/*
 * Shows a dialog with a title, a message and up to three buttons, whose texts and callback actions
 * arrive in the arguments bundle. The static show() registers a one-shot local broadcast receiver
 * for four action strings made for that call, packs them into the bundle and opens the dialog page
 * through NavigationManager. A click on a button that has a listener sends that button's action,
 * and the receiver calls the matching caller listener. Setters called before onCreateView store
 * values in fields for onCreateView to apply; later calls update the views directly. When the
 * dialog closes and no fragment fills the activity's content area, the activity is finished.
 */
package com.brarofen.musicx.ui.fragment;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogPageUriSegment;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;

import app.core.UrlUtil2;
import app.core.ViewLogHelper;

public class OksDialogFragment extends DialogFragment implements View.OnClickListener
{
  /**
   * Held until onCreateView puts it on titleView; setTitle writes here only while that view does
   * not exist yet.
   */
  private String title;

  private String msg;

  private String negativeText;

  private String positiveText;

  private String neutralText;

  /**
   * Set in onCreate only when the negative text is non-empty, or replaced by setNegativeButton;
   * while null, onClick neither logs nor calls back for this button.
   */
  private View.OnClickListener negativeClickListener;

  private View.OnClickListener positiveClickListener;

  private View.OnClickListener neutralClickListener;

  /**
   * Action broadcast by onCancel; null when the arguments do not carry it, and then cancelling
   * sends nothing.
   */
  private String cancelAction;

  /**
   * Null until onCreateView runs; setTitle checks it to choose between applying the title now and
   * storing it.
   */
  private TextView titleView;

  private TextView messageView;

  private Button negativeButton;

  private Button positiveButton;

  private Button neutralButton;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // STYLE_NO_FRAME leaves the whole dialog appearance to the view returned from onCreateView,
    // styled by the OksDialog theme.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.OksDialog);
    Bundle args = getArguments();
    // Without arguments every text and listener stays null, so no button gets a callback.
    if (args != null)
    {
      title = args.getString("title");
      msg = args.getString("msg");
      cancelAction = args.getString("cancel_intent_action");

      negativeText = args.getString("negative_button_text");
      // For example an empty negative_button_text leaves negativeClickListener null, so a click
      // there only dismisses.
      if (!TextUtils.isEmpty(negativeText))
      {
        String action = args.getString("negative_button_intent_action");
        negativeClickListener = new BroadcastClickListener(action);
      }

      neutralText = args.getString("neutral_button_text");
      if (!TextUtils.isEmpty(neutralText))
      {
        String action = args.getString("neutral_button_intent_action");
        neutralClickListener = new BroadcastClickListener(action);
      }

      positiveText = args.getString("positive_button_text");
      if (!TextUtils.isEmpty(positiveText))
      {
        String action = args.getString("positive_button_intent_action");
        positiveClickListener = new BroadcastClickListener(action);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The layout is inflated through UrlUtil2 with the application context; the passed inflater
    // and container are not used.
    View view = UrlUtil2.inflate(OksApp.getContext(), R.layout.fragment_dialog);

    titleView = (TextView) view.findViewById(R.id.phoenix_alert_dialog_alertTitle);
    messageView = (TextView) view.findViewById(R.id.phoenix_alert_dialog_message);
    negativeButton = (Button) view.findViewById(R.id.phoenix_alert_dialog_negativeButton);
    // All three buttons route to this fragment's onClick, which picks the stored listener by view
    // id.
    negativeButton.setOnClickListener(this);
    neutralButton = (Button) view.findViewById(R.id.phoenix_alert_dialog_neutraButton);
    neutralButton.setOnClickListener(this);
    positiveButton = (Button) view.findViewById(R.id.phoenix_alert_dialog_positiveButton);
    positiveButton.setOnClickListener(this);
    titleView.setText(title);
    messageView.setText(msg);
    // Only buttons with non-empty text are made visible and labelled; the others keep the
    // visibility the layout gives them.
    bindButton(negativeButton, negativeText);
    bindButton(neutralButton, neutralText);
    bindButton(positiveButton, positiveText);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Runs after the dialog exists so its window can be widened to full width while the height
    // follows the content.
    getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    /* Add log */
    ViewLogHelper.logText(getView(), LogPageUriSegment.DIALOG.getSegment());
  }

  /**
   * Once the view exists the text goes straight to the view and the field keeps its earlier value.
   */
  public void setTitle(String title)
  {
    if (titleView != null)
    {
      titleView.setText(title);
    }
    else
    {
      this.title = title;
    }
  }

  public void setMessage(String msg)
  {
    if (messageView != null)
    {
      messageView.setText(msg);
    }
    else
    {
      this.msg = msg;
    }
  }

  /**
   * The listener always replaces the stored one, including the broadcast listener built in
   * onCreate, so afterwards a click on this button no longer sends its action; passing null turns
   * off both the callback and click logging for it.
   */
  public void setNegativeButton(String text, View.OnClickListener onClickListener)
  {
    if (negativeButton != null)
    {
      bindButton(negativeButton, text);
    }
    else
    {
      negativeText = text;
    }
    negativeClickListener = onClickListener;
  }

  public void setPositiveButton(String text, View.OnClickListener onClickListener)
  {
    if (positiveButton != null)
    {
      bindButton(positiveButton, text);
    }
    else
    {
      positiveText = text;
    }
    positiveClickListener = onClickListener;
  }

  @Override
  public void onClick(View v)
  {
    // The click is logged and forwarded only when that button has a listener, while the dismiss
    // below runs for every click on any of the three buttons.
    switch (v.getId())
    {
      case R.id.phoenix_alert_dialog_positiveButton:
        if (positiveClickListener != null)
        {
          OksApp.getLogManager().logClick(v);
          positiveClickListener.onClick(v);
        }
        break;
      case R.id.phoenix_alert_dialog_neutraButton:
        if (neutralClickListener != null)
        {
          OksApp.getLogManager().logClick(v);
          neutralClickListener.onClick(v);
        }
        break;
      case R.id.phoenix_alert_dialog_negativeButton:
        if (negativeClickListener != null)
        {
          OksApp.getLogManager().logClick(v);
          negativeClickListener.onClick(v);
        }
        break;
    }
    dismiss();
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    super.onCancel(dialog);
    // Closing without a button still sends a broadcast, so the receiver registered in show()
    // removes itself without calling any listener.
    if (cancelAction != null)
    {
      Intent broadcastIntent = new Intent();
      broadcastIntent.setAction(cancelAction);
      LocalBroadcastManager.getInstance(OksApp.getContext()).sendBroadcast(broadcastIntent);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    super.onDismiss(dialog);
    // getActivity can return null once the fragment is detached, so the finish check is skipped
    // then.
    if (getActivity() != null)
    {
      // 内容区域没有其他Fragment时, 对话框关闭后finish Activity
      if (getActivity().getFragmentManager().findFragmentById(android.R.id.content) == null)
      {
        getActivity().finish();
      }
    }
  }

  /**
   * Null or empty text leaves the button untouched; visible text is also registered with
   * ViewLogHelper as a button element labelled by that text.
   */
  private void bindButton(Button button, String text)
  {
    if (!TextUtils.isEmpty(text))
    {
      button.setVisibility(View.VISIBLE);
      button.setText(text);
      ViewLogHelper.logElement(button, ViewLogPackage.Element.BUTTON, null, text);
    }
  }

  /**
   * The listener objects given to show() never reach the fragment, only their action strings
   * travel in the bundle; this class turns a click back into that action as a local broadcast.
   */
  class BroadcastClickListener implements View.OnClickListener
  {
    private String action;

    public BroadcastClickListener(String action)
    {
      this.action = action;
    }

    @Override
    public void onClick(View v)
    {
      Intent broadcastIntent = new Intent();
      broadcastIntent.setAction(action);
      LocalBroadcastManager.getInstance(OksApp.getContext()).sendBroadcast(broadcastIntent);
    }
  }

  /**
   * 显示对话框, 按钮点击通过本地广播回调给传入的监听器
   */
  public static void show(Context context, String title, String msg, String negativeButtonText,
      final View.OnClickListener negativeClickListener, String neutralButtonText,
      final View.OnClickListener neutralClickListener, String positiveButtonText,
      final View.OnClickListener positiveClickListener)
  {
    // 给每一个按钮设置一个Action, 点击按钮时发送该Action, 收到后回调对应的监听器
    long ts = System.currentTimeMillis();
    // The millisecond timestamp suffix gives each show() call its own actions, e.g. ts 1234 yields
    // "com.brarofen.walkman.dialog.negative1234", so one call's receiver ignores another dialog's
    // buttons.
    final String negativeAction = "com.brarofen.walkman.dialog.negative" + ts;
    final String neutralAction = "com.brarofen.walkman.dialog.neutral" + ts;
    final String positiveAction = "com.brarofen.walkman.dialog.positive" + ts;
    final String cancelAction = "com.brarofen.walkman.dialog.cancel" + ts;
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(negativeAction);
    intentFilter.addAction(neutralAction);
    intentFilter.addAction(positiveAction);
    intentFilter.addAction(cancelAction);
    // Registered before navigating, so it is in place before any click. It unregisters after the
    // first of its four actions arrives, so each dialog fires at most one callback; the cancel
    // action matches no branch and only unregisters.
    LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
    {

      @Override
      public void onReceive(Context context, Intent intent)
      {
        if (negativeAction.equals(intent.getAction()) && negativeClickListener != null)
        {
          // The listener gets null instead of a View because the clicked button stays inside the
          // fragment and is not carried by the broadcast.
          negativeClickListener.onClick(null);
        }
        else if (neutralAction.equals(intent.getAction()) && neutralClickListener != null)
        {
          neutralClickListener.onClick(null);
        }
        else if (positiveAction.equals(intent.getAction()) && positiveClickListener != null)
        {
          positiveClickListener.onClick(null);
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
      }
    }, intentFilter);
    // The bundle keys must match the ones onCreate reads; the dialog opens as the DIALOG page with
    // launch source WIDGET.
    NavigationParams.Builder builder = NavigationParams.builder();
    Bundle dialogBundle = new Bundle();
    dialogBundle.putString("title", title);
    dialogBundle.putString("msg", msg);

    // 负面按钮
    dialogBundle.putString("negative_button_text", negativeButtonText);
    dialogBundle.putString("negative_button_intent_action", negativeAction);

    // 中间按钮
    dialogBundle.putString("neutral_button_text", neutralButtonText);
    dialogBundle.putString("neutral_button_intent_action", neutralAction);

    // 正面按钮
    dialogBundle.putString("positive_button_text", positiveButtonText);
    dialogBundle.putString("positive_button_intent_action", positiveAction);
    dialogBundle.putString("cancel_intent_action", cancelAction);
    builder.setArguments(dialogBundle);
    builder.setLaunchSource(LaunchSourcePackage.Source.WIDGET);
    NavigationManager.navigate(context, NavigationManager.PageName.DIALOG, builder.build());
  }
}
