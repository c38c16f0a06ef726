/*
 * A feedback form. The user picks a type with three check boxes, may enter an email, and types
 * content that is sent through a TicketService. The send button starts disabled, and
 * FeedbackTextWatcher is given both the content field and that button. Static accessors expose the
 * private views and actions to the listener classes bound here. On submit, the type comes from the
 * first checked box, the email is normalized, FeedbackLogHolder.sceneFeedbackInfo is attached, and
 * the result goes to FeedbackResultCallback while a toast shows at once.
 */
package com.brarofen.musicx.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import app.core.BackClickListener;
import app.core.ContentHolder;
import app.core.ContentItem;
import app.core.FeedbackHttpExecutor;
import app.core.FeedbackLogHolder;
import app.core.FeedbackResultCallback;
import app.core.FeedbackTextWatcher;
import app.core.FeedbackToggleListener;
import app.core.BugReportLayoutClickListener;
import app.core.PraiseLayoutClickListener;
import app.core.SendClickListener;
import app.core.SuggestionLayoutClickListener;
import app.core.TicketService;
import app.core.UrlUtil2;
import app.core.ViewLogHelper;

import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogPageUriSegment;

import java.util.regex.Pattern;

public class FeedbackFragment extends BaseSettingFragment {

  private EditText mailEdit;
  private EditText contentEdit;

  /**
   * Created once in onCreate, so any recreation of the view reuses the same submitter.
   */
  private TicketService feedbackSubmitter;

  private CheckBox praiseCheckBox;
  private CheckBox suggestionCheckBox;
  private CheckBox bugReportCheckBox;

  public static EditText getContentEdit(FeedbackFragment fragment) {
    return fragment.contentEdit;
  }

  public static void closeKeyboard(FeedbackFragment fragment) {
    fragment.hideKeyboard();
  }

  public static void sendFeedback(FeedbackFragment fragment) {
    fragment.submitFeedback();
  }

  public static CheckBox getPraiseCheckBox(FeedbackFragment fragment) {
    return fragment.praiseCheckBox;
  }

  public static CheckBox getSuggestionCheckBox(FeedbackFragment fragment) {
    return fragment.suggestionCheckBox;
  }

  public static CheckBox getBugReportCheckBox(FeedbackFragment fragment) {
    return fragment.bugReportCheckBox;
  }

  public static void close(FeedbackFragment fragment) {
    fragment.dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FeedbackSourceProvider serves as the submitter's ContentHolder.
    feedbackSubmitter = new TicketService(new FeedbackSourceProvider());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = UrlUtil2.inflate(container, R.layout.fragment_feedback);
    View backIcon = view.findViewById(R.id.back_icon);
    View backText = view.findViewById(R.id.title);
    BackClickListener backClickListener  = new BackClickListener(this);
    backIcon.setOnClickListener(backClickListener);
    backText.setOnClickListener(backClickListener);
    // Both back views share one listener and the log name "back", but are logged as different
    // element types.
    ViewLogHelper.logElement(backIcon, ViewLogPackage.Element.BACK, ViewLogPackage.Action.REDIRECT, "back");
    ViewLogHelper.logElement(backText, ViewLogPackage.Element.TEXT_LINK, ViewLogPackage.Action.REDIRECT, "back");

    View sendButton = view.findViewById(R.id.send_btn);
    sendButton.setOnClickListener(new SendClickListener(this));
    ViewLogHelper.logElement(sendButton, ViewLogPackage.Element.BUTTON, null, "send");
    // Starts disabled; after this, only FeedbackTextWatcher, which is given this button, holds a
    // reference to it.
    sendButton.setEnabled(false);

    praiseCheckBox = (CheckBox) view.findViewById(R.id.praise_checkbox);
    suggestionCheckBox = (CheckBox) view.findViewById(R.id.suggestion_checkbox);
    bugReportCheckBox = (CheckBox) view.findViewById(R.id.bug_report_checkbox);

    View praiseLayout = view.findViewById(R.id.praise_layout);
    View suggestionLayout = view.findViewById(R.id.suggestion_layout);
    View bugReportLayout = view.findViewById(R.id.bug_report_layout);

    praiseLayout.setOnClickListener(new PraiseLayoutClickListener(this));
    suggestionLayout.setOnClickListener(new SuggestionLayoutClickListener(this));
    bugReportLayout.setOnClickListener(new BugReportLayoutClickListener(this));

    // One listener is shared by all three check boxes.
    FeedbackToggleListener listener = new FeedbackToggleListener(this);
    praiseCheckBox.setOnCheckedChangeListener(listener);
    suggestionCheckBox.setOnCheckedChangeListener(listener);
    bugReportCheckBox.setOnCheckedChangeListener(listener);

    ViewLogHelper.logElement(praiseCheckBox, ViewLogPackage.Element.BUTTON, null, "praise");
    ViewLogHelper.logElement(suggestionCheckBox, ViewLogPackage.Element.BUTTON, null, "suggestion");
    ViewLogHelper.logElement(bugReportCheckBox, ViewLogPackage.Element.BUTTON, null, "bug_report");

    mailEdit = (EditText) view.findViewById(R.id.mail_edit);
    contentEdit = (EditText) view.findViewById(R.id.content_edit);

    contentEdit.addTextChangedListener(new FeedbackTextWatcher(this, sendButton));

    return view;
  }

  @Override
  public void onShown() {
    super.onShown();
    OksApp.getLogManager().logView(getView(), LogPageUriSegment.FEEDBACK.getSegment());
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) OksApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The window token of any view in the window will do; the content field is used here.
    imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
  }

  private void dismiss() {
    // The keyboard is hidden before the page is popped, so it is not left open over the previous
    // page.
    hideKeyboard();
    getFragmentManager().popBackStack();
  }

  private void submitFeedback() {
    // Guards against a null Editable before normalizing.
    String email = normalizeEmail(mailEdit.getText() == null ? null : mailEdit.getText().toString());
    String content = contentEdit.getText() == null ? null : contentEdit.getText().toString();

    // The checks run in priority order. With suggestion and bug report both checked, the type is
    // "suggestion"; with none checked, a null type is submitted.
    String type = null;
    if (praiseCheckBox.isChecked()) {
      type = "praise";
    } else if (suggestionCheckBox.isChecked()) {
      type = "suggestion";
    } else if (bugReportCheckBox.isChecked()) {
      type = "bug_report";
    }

    feedbackSubmitter.submit(OksApp.getContext(), type, email, content, FeedbackLogHolder.sceneFeedbackInfo.toString(), new FeedbackResultCallback(this));
    // The toast appears as soon as submit is called, before any result arrives.
    Toast.makeText(OksApp.getContext(), R.string.feedback_ongoing, Toast.LENGTH_SHORT).show();
  }
  
  private static final Pattern EMAIL_PATTERN = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
  
  /**
   * Never returns an empty value: null or empty input becomes one fixed placeholder, and input
   * that fails EMAIL_PATTERN becomes another.
   */
  private static String normalizeEmail(String email) {
    if (TextUtils.isEmpty(email)) {
      return "user.not@tell.us";
    }
    if (!EMAIL_PATTERN.matcher(email).matches()) {
      return "illegal@mail.ad";
    }
    return email;
  }
  
  /**
   * A ContentHolder with a private constructor, so only FeedbackFragment creates it.
   */
  public static class FeedbackSourceProvider implements ContentHolder {

    private ContentItem logSource;

    private FeedbackSourceProvider() {
      // Each provider creates its own FeedbackHttpExecutor and hands it this provider.
      logSource = new FeedbackHttpExecutor(this);
    }

    @Override
    public String getTitle() {
      // The same fixed title is returned on every call.
      return "FROM_MUSICX";
    }

    @Override
    public ContentItem getContent() {
      return logSource;
    }
  }

}
