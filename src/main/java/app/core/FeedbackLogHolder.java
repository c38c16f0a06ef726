package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.tools.zendesk.ZendeskModels;

public class FeedbackLogHolder {

  /**
   * Static and shared: each fill overwrites the previous fields.
   */
  public static ZendeskModels.SceneFeedbackInfo sceneFeedbackInfo =
      new ZendeskModels.SceneFeedbackInfo();
  public static String requestInfo;

  /**
   * Only the latest request/response pair is kept.
   */
  public static void recordRequest(String request, String response) {
    requestInfo = "request:\n" + request + "\n" + "response:\n" + response;
  }

  /**
   * Copies the latest request text, so recordRequest should run before this to have it included.
   */
  public static void fillSceneFeedbackInfo() {
    sceneFeedbackInfo.walkmanPlayInfo = OksApp.getWalkmanManager().getPlayInfo().toString();
    sceneFeedbackInfo.requestInfo = requestInfo;
    sceneFeedbackInfo.playlistInfo = describePlaylists();
  }

  public static String describePlaylists() {
    StringBuilder builder = new StringBuilder();
    builder.append("pending: \n").append(OksApp.getScenePlayController().getNextScene()).append("\n");
    builder.append("cur: \n").append(OksApp.getScenePlayController().getSceneList()).append("\n");
    builder.append("mobile: \n").append(OksApp.getScenePlayController().getLastScene()).append("\n");
    return builder.toString();
  }

}
