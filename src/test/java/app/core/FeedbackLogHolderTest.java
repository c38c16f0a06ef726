package app.core;

import static org.junit.Assert.assertTrue;

import com.brarofen.musicx.app.OksApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Feedback diagnostics hold the last scene request/response, the play info and playlists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OksApp.class)
public class FeedbackLogHolderTest {

  @Test
  public void fillCollectsRequestPlayInfoAndPlaylists() {
    FeedbackLogHolder.recordRequest("scene=1", "[]");

    FeedbackLogHolder.fillSceneFeedbackInfo();

    String info = FeedbackLogHolder.sceneFeedbackInfo.toString();
    assertTrue(info, info.contains("request:\nscene=1\nresponse:\n[]"));
    assertTrue(info, info.contains("pending: \n"));
    assertTrue(info, FeedbackLogHolder.sceneFeedbackInfo.walkmanPlayInfo != null);
  }
}
