/*
 * Receives the result of the async activity check that LoadCallback starts. A true result fetches
 * the scene using the stored location and activity. A false or null result, or a failure, releases
 * the load through the scene controller, so the listener is answered either way.
 */
package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.rpc.http.callback.Callback;

import java.util.concurrent.ExecutionException;

class FrequencyCheckCallback implements Callback {

  final LoadCallback loadCallback;
  final LocationFix locationData;
  final ActivityRecognizer.DetectedActivity detectedActivity;
  FrequencyCheckCallback(LoadCallback loadCallback, LocationFix locationData, ActivityRecognizer.DetectedActivity activity) {
    this.loadCallback = loadCallback;
    this.locationData = locationData;
    this.detectedActivity = activity;
  }


  @Override
  public void onError(Exception exception) {
    handleFailure((ExecutionException) exception);
  }

  @Override
  public void onSuccess(Object result) {
    handleResult((Boolean) result);
  }

  public void handleResult(Boolean result) {
    // A null result is treated as false.
    if (result != null && result) {
      this.loadCallback.sceneController.fetchScene(this.locationData, this.detectedActivity, loadCallback.callback);
    } else {
      Log.d(SceneController.TAG, "user activity is not changed, will not fetch.");
      this.loadCallback.sceneController.releaseLoad(this.loadCallback.callback);
    }
  }

  public void handleFailure(ExecutionException exception) {
    Log.d(SceneController.TAG, "check frequency online request failed");
    this.loadCallback.sceneController.releaseLoad(this.loadCallback.callback);
  }
}
