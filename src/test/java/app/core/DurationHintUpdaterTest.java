package app.core;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.DebugFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The first progress callback puts the song's length in seconds into the hint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OksApp.class)
public class DurationHintUpdaterTest {

  @Test
  public void firstProgressSetsHint() {
    EditText input = new EditText(OksApp.getContext());
    DurationHintUpdater updater = new DurationHintUpdater(new DebugFragment(), input);
    OksApp.getWalkmanManager().addListener(updater);

    updater.onProgress(1000, 185999);
    assertEquals("当前这首歌时长: 185 s", input.getHint().toString());
  }
}
