/*
 * Builds and shows a custom alert dialog with a title and icon, a message, an optional custom
 * view, up to three buttons and a configurable width. The Builder gathers settings in AlertParams
 * and copies them into the dialog's fields through setters and configureButton. setupDialogViews
 * then pushes those fields into the inflated layout, and show() calls it again before display. A
 * button click copies that button's stored Message to ButtonHandler and then queues a dismiss
 * message, so the listener runs before the dialog closes.
 */
package com.brarofen.plugin.walkman.p4.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarofen.image.view.AsyncImageView;
import com.brarofen.plugin.walkman.R;

import java.lang.ref.WeakReference;

/**
 * Views are looked up from the layout and filled only in setupDialogViews, so setter calls made
 * after the last setupDialogViews have no visible effect until show() runs it again.
 */
public class PhoenixAlertDialog extends Dialog implements DialogInterface {
  private static final int themeResId = R.style.PhoenixAlertDialog;
  private Context context;
  private Window window;
  private Handler handler;

  private LinearLayout parentPanel;
  private LinearLayout topPanel;
  private LinearLayout contentPanel;
  private FrameLayout customPanel;
  private LinearLayout buttonPanel;

  private CharSequence title;
  private CharSequence message;

  private AsyncImageView iconView;
  private Drawable iconDrawable;
  private String iconUri;

  private TextView titleView;
  private LinearLayout titleTemplate;

  private View customView;
  private ScrollView scrollView;
  private TextView messageView;
  private FrameLayout customContainer;

  private CharSequence positiveText;
  private CharSequence negativeText;
  private CharSequence neutralText;
  private Button positiveButton;
  private Button negativeButton;
  private Button neutralButton;
  private Message positiveMessage;
  private Message negativeMessage;
  private Message neutralMessage;
  private boolean hasPositive = false;
  private boolean hasNegative = false;
  private boolean hasNeutral = false;

  private boolean customPadded = false;
  private int customPaddingLeft;
  private int customPaddingTop;
  private int customPaddingRight;
  private int customPaddingBottom;

  private int iconResId = 0;
  private int fixedWidth;
  private int widthPercent;

  /**
   * getLayoutResId is called here, before any subclass constructor body or field initializer runs,
   * so an override must not depend on subclass fields. The handler is created with no Looper
   * argument, so it binds to the constructing thread's Looper, and that thread must have one.
   */
  protected PhoenixAlertDialog(Context context) {
    super(context, themeResId);
    this.context = context;

    setContentView(getLayoutResId());
    parentPanel =
        (LinearLayout) findViewById(R.id.phoenix_alert_dialog_parentPanel);
    handler = new ButtonHandler(PhoenixAlertDialog.this);
    window = getWindow();
  }

  /**
   * The dialog itself travels as msg.obj, so dismissal holds a strong reference until the message
   * is handled.
   */
  protected void sendDismissMessage() {
    handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, this).sendToTarget();
  }

  /**
   * Any context works, as the display is read through the window service. That applies to every
   * width path, including the default.
   */
  protected static Display getScreenDisplay(Context context) {
    return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  }

  /**
   * Takes the percentage of the shorter screen side, so the result is the same in portrait and
   * landscape. For example, 1080x1920 with 90 gives 1080*90/100 = 972, and 1920x1080 also gives
   * 972. Integer division truncates.
   */
  protected static int getPercentOfScreen(Context context, int percent) {
    return getScreenDisplay(context).getWidth() > getScreenDisplay(context).getHeight()
        ? getScreenDisplay(context).getHeight() * percent / 100
        : getScreenDisplay(context).getWidth() * percent / 100;
  }

  protected static int getDefaultDialogWidth(Context context) {
    return getPercentOfScreen(context, 90);
  }

  protected int getLayoutResId() {
    return R.layout.p4_player_alert_dialog;
  }

  /**
   * Width priority is a non-zero fixedWidth, then a non-zero widthPercent, then 90% of the shorter
   * side. The window attributes are copied first so that only the width changes.
   */
  protected void setupDialogViews() {
    contentPanel =
        (LinearLayout) findViewById(R.id.phoenix_alert_dialog_contentPanel);

    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.copyFrom(window.getAttributes());
    if(fixedWidth != 0) {
      params.width = fixedWidth;
    }else if (widthPercent != 0) {
      params.width = getPercentOfScreen(context, widthPercent);
    }else {
      params.width = getDefaultDialogWidth(context);
    }
    window.setAttributes(params);

    // contentPanel must already be assigned at this point, because setupMessage hides it when
    // there is no message.
    setupMessage();
    boolean hasButtons = setupButtons();
    topPanel = (LinearLayout) findViewById(R.id.phoenix_alert_dialog_topPanel);
    setupTitle(topPanel);
    buttonPanel =
        (LinearLayout) findViewById(R.id.phoenix_alert_dialog_buttonPanel);
    // setupButtons reports only buttons with non-empty text, so if every label is empty the whole
    // button row is hidden.
    if (!hasButtons) {
      buttonPanel.setVisibility(View.GONE);
    }

    if (customView != null) {
      customPanel = (FrameLayout) findViewById(R.id.phoenix_alert_dialog_customPanel);
      customContainer = (FrameLayout) findViewById(R.id.phoenix_alert_dialog_custom);
      // Clearing the container first keeps a second setupDialogViews call, from build() and then
      // show(), from adding the same view twice.
      customContainer.removeAllViews();
      customContainer.addView(customView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
      // Padding is applied only for setCustomViewWithPadding. Otherwise the container keeps its
      // layout padding.
      if (customPadded) {
        customContainer.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight,
            customPaddingBottom);
      }
    } else {
      customPanel = (FrameLayout) findViewById(R.id.phoenix_alert_dialog_customPanel);
      customPanel.setVisibility(View.GONE);
    }
  }

  protected void setupMessage() {
    scrollView =
        (ScrollView) findViewById(R.id.phoenix_alert_dialog_scrollView);
    scrollView.setFocusable(false);

    messageView =
        (TextView) findViewById(R.id.phoenix_alert_dialog_message);
    // A layout without a message view skips message handling entirely, and contentPanel is left
    // visible.
    if (messageView == null) {
      return;
    }

    if (message != null) {
      messageView.setText(message);
    } else {
      contentPanel.setVisibility(View.GONE);
    }
  }

  /**
   * Icon sources are tried in the order resource id, drawable, then URI. When none is set, the
   * title borrows the icon's padding and the icon is hidden. An empty or null title hides the
   * title template, the icon and the passed panel together.
   */
  protected void setupTitle(LinearLayout panel) {
    final boolean hasTitle = !TextUtils.isEmpty(title);
    iconView =
        (AsyncImageView) findViewById(R.id.phoenix_alert_dialog_icon);
    if (hasTitle) {
      titleView =
          (TextView) findViewById(R.id.phoenix_alert_dialog_alertTitle);
      titleView.setText(title);

      if (iconResId > 0) {
        iconView.setStaticImageResource(iconResId);
        iconView.setVisibility(View.VISIBLE);
      } else if (iconDrawable != null) {
        // The drawable must be a BitmapDrawable; any other Drawable type fails this cast with a
        // ClassCastException.
        iconView.setStaticImageBitmap(((BitmapDrawable)iconDrawable).getBitmap());
        iconView.setVisibility(View.VISIBLE);
      } else if (iconUri != null) {
        iconView.setImageURI(Uri.parse(iconUri));
        iconView.setBackgroundColor(0xf4f4f4);
      } else if (iconResId == 0){
        titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(),
            iconView.getPaddingRight(), iconView.getPaddingBottom());
        iconView.setVisibility(View.GONE);
      }
    }
    else {
      titleTemplate =
          (LinearLayout) findViewById(R.id.phoenix_alert_dialog_title_template);
      titleTemplate.setVisibility(View.GONE);
      iconView.setVisibility(View.GONE);

      panel.setVisibility(View.GONE);
    }
  }

  /**
   * This and the other icon and text setters ignore null, or a resource id of 0 or less, so a
   * later call cannot clear an earlier value.
   */
  public void setTitleText(CharSequence text) {
    if (text != null) {
      title = text;
    }
  }

  public void setMessageText(CharSequence text) {
    if(text != null) {
      message = text;
    }
  }

  public void setIconResId(int resId) {
    if (resId > 0) {
      iconResId = resId;
    }
  }

  public void setIconDrawable(Drawable drawable) {
    if (drawable != null) {
      iconDrawable = drawable;
    }
  }

  public void setWidthPercent(int percent) {
    widthPercent = percent;
  }

  public void setFixedWidth(int width) {
    fixedWidth = width;
  }

  public void setIconUri(String uri) {
    if (uri != null) {
      iconUri = uri;
    }
  }

  /**
   * When no Message is given but a listener is, a Message is built with what = which and obj =
   * listener, targeted at ButtonHandler. With neither, the button still shows and its click only
   * dismisses. Calling this again for the same button overwrites the earlier text and message. Any
   * other which value throws IllegalArgumentException.
   */
  public void configureButton(int which, CharSequence text,
                              DialogInterface.OnClickListener listener, Message msg) {
    if (msg == null && listener != null) {
      msg = handler.obtainMessage(which, listener);
    }

    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        positiveText = text;
        positiveMessage = msg;
        hasPositive = true;
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        negativeText = text;
        negativeMessage = msg;
        hasNegative = true;
        break;
      case DialogInterface.BUTTON_NEUTRAL:
        neutralText = text;
        neutralMessage = msg;
        hasNeutral = true;
        break;
      default:
        throw new IllegalArgumentException("Button does not exist");
    }
  }

  /**
   * Builds a bitmask of the buttons with non-empty text (positive 1, negative 2, neutral 4) and
   * returns whether any is shown. Each listener forwards to buttonClickListener, which tells the
   * buttons apart by identity.
   */
  protected boolean setupButtons() {
    int BIT_BUTTON_POSITIVE = 1;
    int BIT_BUTTON_NEGATIVE = 2;
    int BIT_BUTTON_NEUTRAL = 4;
    int whichButtons = 0;

    positiveButton =
        (Button) findViewById(R.id.phoenix_alert_dialog_positiveButton);
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        buttonClickListener.onClick(v);
      }
    });
    if (TextUtils.isEmpty(positiveText)) {
      positiveButton.setVisibility(View.GONE);
    } else {
      positiveButton.setText(positiveText);
      positiveButton.setVisibility(View.VISIBLE);
      whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
    }

    negativeButton =
        (Button) findViewById(R.id.phoenix_alert_dialog_negativeButton);
    negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        buttonClickListener.onClick(v);
      }
    });
    if (TextUtils.isEmpty(negativeText)) {
      negativeButton.setVisibility(View.GONE);
    } else {
      negativeButton.setText(negativeText);
      negativeButton.setVisibility(View.VISIBLE);
      whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
    }

    neutralButton =
        (Button) findViewById(R.id.phoenix_alert_dialog_neutraButton);
    neutralButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        buttonClickListener.onClick(v);
      }
    });
    if (TextUtils.isEmpty(neutralText)) {
      neutralButton.setVisibility(View.GONE);
    } else {
      neutralButton.setText(neutralText);
      neutralButton.setVisibility(View.VISIBLE);
      whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
    }

    // Centering needs both exactly one configured button and a mask equal to a single bit. For
    // example, a positive button with text plus a negative button configured with empty text gives
    // a count of 2 and a mask of 1, so nothing is centered.
    if (hasSingleButton()) {
      if (whichButtons == BIT_BUTTON_POSITIVE) {
        centerButton(positiveButton);
      } else if (whichButtons == BIT_BUTTON_NEGATIVE) {
        centerButton(negativeButton);
      } else if (whichButtons == BIT_BUTTON_NEUTRAL) {
        centerButton(neutralButton);
      }
    }

    return whichButtons != 0;
  }

  /**
   * Counts the buttons passed to configureButton, whether or not their text is empty, rather than
   * the buttons that are visible.
   */
  protected boolean hasSingleButton() {
    int numberOfButtons = 0;
    if (hasPositive) {
      numberOfButtons++;
    }
    if (hasNegative) {
      numberOfButtons++;
    }
    if (hasNeutral) {
      numberOfButtons++;
    }

    return (numberOfButtons == 1);
  }

  /**
   * Assumes the button sits in a LinearLayout, since its layout params are cast to
   * LinearLayout.LayoutParams.
   */
  protected void centerButton(Button button) {
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams)button.getLayoutParams();
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    button.setLayoutParams(layoutParams);
  }

  /**
   * A copy of the stored Message is sent, so the template stays usable for later clicks after the
   * Looper recycles the sent copy. The dismiss message is queued after it on the same handler, so
   * the listener runs first.
   */
  private View.OnClickListener buttonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Message m = null;
      if (v == positiveButton && positiveMessage != null) {
        m = Message.obtain(positiveMessage);
      } else if (v == negativeButton && negativeMessage != null) {
        m = Message.obtain(negativeMessage);
      } else if (v == neutralButton && neutralMessage != null) {
        m = Message.obtain(neutralMessage);
      }
      if (m != null) {
        m.sendToTarget();
      }

      sendDismissMessage();
    }
  };

  /**
   * Resets customPadded so that padding from an earlier setCustomViewWithPadding call is not
   * applied.
   */
  public void setCustomView(View view) {
    customView = view;
    customPadded = false;
  }

  public void setCustomViewWithPadding(View view, int paddingLeft, int paddingTop,
                                       int paddingRight, int paddingBottom) {
    customView = view;
    customPaddingLeft = paddingLeft;
    customPaddingTop = paddingTop;
    customPaddingRight = paddingRight;
    customPaddingBottom = paddingBottom;
    customPadded = true;
  }

  /**
   * Views are rebuilt on every show, so changes made through the setters after build() take effect
   * here.
   */
  @Override
  public void show() {
    setupDialogViews();
    super.show();
  }

  /**
   * Holds the dialog weakly, so dialogRef.get() can hand null to a listener if the dialog has been
   * collected. MSG_DISMISS_DIALOG is 1 and the BUTTON_* constants are negative, so the cases do
   * not collide.
   */
  static final class ButtonHandler extends Handler {
    private WeakReference<DialogInterface> dialogRef;

    public static final int MSG_DISMISS_DIALOG = 1;

    public ButtonHandler(DialogInterface dialog) {
      dialogRef = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case DialogInterface.BUTTON_POSITIVE:
        case DialogInterface.BUTTON_NEGATIVE:
        case DialogInterface.BUTTON_NEUTRAL:
          ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
          break;

        case MSG_DISMISS_DIALOG:
          ((DialogInterface) msg.obj).dismiss();
      }
    }
  }

  /**
   * Holds all builder input. A resource id greater than 0 takes precedence over the matching text
   * field, and both cancel flags default to true.
   */
  public static class AlertParams {
    public CharSequence title;
    public CharSequence message;
    public Drawable iconDrawable;
    public int iconResId;
    public String iconUri;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener neutralListener;
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public DialogInterface.OnKeyListener onKeyListener;
    public ListAdapter adapter;
    public View customView;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public int positiveResId, negativeResId, neutralResId;
    public int titleResId;
    public int messageResId;
    public int widthPercent;
    public int fixedWidth;
    public boolean useCustomPadding;
    public boolean canceledOnTouchOutside = true;

    protected AlertParams() {
    }
  }

  public static class Builder {
    protected Context context;
    private AlertParams params;

    public Builder(Context context) {
      this.context = context;
      params = new AlertParams();
    }

    public Builder setTitleResId(int resId) {
      params.titleResId = resId;
      return this;
    }

    public Builder setMessageResId(int resId) {
      params.messageResId = resId;
      return this;
    }

    public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
      params.positiveResId = resId;
      params.positiveListener = listener;
      return this;
    }

    public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
      params.negativeResId = resId;
      params.negativeListener = listener;
      return this;
    }

    /**
     * Overridable so that a subclass builder can return a subclass dialog and still reuse build().
     */
    protected PhoenixAlertDialog createDialog() {
      return new PhoenixAlertDialog(context);
    }

    public PhoenixAlertDialog build() {
      PhoenixAlertDialog dialog = createDialog();

      // Title, message, icon and each button pick only one source each, in the same
      // resource-then-value order.
      if (params.titleResId > 0) {
        dialog.setTitleText(context.getString(params.titleResId));
      } else if (params.title != null) {
        dialog.setTitleText(params.title);
      }
      if (params.messageResId > 0) {
        dialog.setMessageText(context.getString(params.messageResId));
      } else if (params.message != null) {
        dialog.setMessageText(params.message);
      }
      if (params.iconResId > 0) {
        dialog.setIconResId(params.iconResId);
      } else if (params.iconDrawable != null) {
        dialog.setIconDrawable(params.iconDrawable);
      } else if (params.iconUri != null) {
        dialog.setIconUri(params.iconUri);
      }

      if (params.positiveResId > 0) {
        dialog.configureButton(DialogInterface.BUTTON_POSITIVE,
            context.getString(params.positiveResId), params.positiveListener, null);
      } else if (params.positiveText != null) {
        dialog.configureButton(DialogInterface.BUTTON_POSITIVE,
            params.positiveText, params.positiveListener, null);
      }
      if (params.negativeResId > 0) {
        dialog.configureButton(DialogInterface.BUTTON_NEGATIVE,
            context.getString(params.negativeResId), params.negativeListener, null);
      } else if (params.negativeText != null) {
        dialog.configureButton(DialogInterface.BUTTON_NEGATIVE,
            params.negativeText, params.negativeListener, null);
      }
      if (params.neutralResId > 0) {
        dialog.configureButton(DialogInterface.BUTTON_NEUTRAL,
            context.getString(params.neutralResId), params.neutralListener, null);
      } else if (params.neutralText != null) {
        dialog.configureButton(DialogInterface.BUTTON_NEUTRAL,
            params.neutralText, params.neutralListener, null);
      }
      dialog.setCancelable(params.cancelable);
      if (params.onCancelListener != null) {
        dialog.setOnCancelListener(params.onCancelListener);
      }
      if (params.onDismissListener != null) {
        dialog.setOnDismissListener(params.onDismissListener);
      }
      if (params.onKeyListener != null) {
        dialog.setOnKeyListener(params.onKeyListener);
      }

      // An adapter is wrapped in a new ListView and set as the custom view. A customView set
      // afterwards replaces it.
      if (params.adapter != null) {
        ListView listView = new ListView(context);
        listView.setAdapter(params.adapter);
        dialog.setCustomView(listView);
      }
      if (params.useCustomPadding && params.customView != null) {
        dialog.setCustomViewWithPadding(params.customView,
            params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
      } else if (params.customView != null) {
        dialog.setCustomView(params.customView);
      }

      // A fixedWidth greater than 0 wins over widthPercent. With neither set, setupDialogViews
      // falls back to 90%.
      if (params.fixedWidth > 0){
        dialog.setFixedWidth(params.fixedWidth);
      }else if(params.widthPercent > 0){
        dialog.setWidthPercent(params.widthPercent);
      }

      dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);

      // Populates the views now, so the returned dialog is filled in even before show(), which
      // runs this again.
      dialog.setupDialogViews();

      return dialog;
    }

    /**
     * Shows the dialog only when the context is an Activity that is not finishing. Otherwise the
     * built, unshown dialog is still returned.
     */
    public PhoenixAlertDialog buildAndShow() {
      PhoenixAlertDialog dialog = build();
      if (context instanceof Activity && !((Activity)context).isFinishing()) {
        dialog.show();
      }

      return dialog;
    }
  }
}
