package app.core;

import com.brarofen.musicx.manager.tracker.ActivityRecognizer;

class LoadCallback implements SceneLoader.ActivityListener {

  final SceneController sceneController;
  final SceneController.SceneEventListener callback;

  LoadCallback(SceneController sceneController, SceneController.SceneEventListener callback) {
    this.sceneController = sceneController;
    this.callback = callback;
  }

  @Override
  public void onError(String errorMsg) {
    // A location error ends the load through releaseLoad with the same callback.
    this.sceneController.releaseLoad(callback);
  }

  @Override
  public void onLocation(LocationFix locationData, ActivityRecognizer.DetectedActivity detectedActivity) {
    // When a refresh is due, fetching waits on an async check; FrequencyCheckCallback then fetches
    // or releases the load.
    // The loader answers with no fix when no location is known yet.
    if (locationData != null) {
      UserLogUploadTask.recordLocation(String.valueOf(locationData.coordinateType),
          locationData.latitude, locationData.longitude);
    }
    if (this.sceneController.shouldRefresh()) {
      // check whether the activity is changed or not, this method is async
      this.sceneController.fetchSceneAsync(locationData, detectedActivity, new FrequencyCheckCallback(this, locationData, detectedActivity));
      return;
    }
    // fetch latest scene directly
    this.sceneController.fetchScene(locationData, detectedActivity, callback);
  }
}
