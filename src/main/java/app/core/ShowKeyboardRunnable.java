/*
 * Asks the input method service to show the soft keyboard for one EditText, with no flags, when
 * the runnable is run.
 */
package app.core;

import android.annotation.TargetApi;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardRunnable
  implements Runnable
{
  final EditText text;

  public ShowKeyboardRunnable(EditText text )
  {
    this.text = text;
  }

  @Override
  @TargetApi(3)
  public void run()
  {
    ((InputMethodManager)text.getContext().getSystemService( "input_method" )).showSoftInput(this.text, 0);
  }
}
