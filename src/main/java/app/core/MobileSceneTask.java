package app.core;

import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.rpc.http.delegate.GZipHttpDelegate;

/**
 * Asks the music API whether the scenes should change for the given place, activity and current
 * scene list (change/scenes); the answer is true or false.
 */
public class MobileSceneTask extends GZipHttpDelegate<SceneChangeRequest, Boolean> {

  public MobileSceneTask(LocationFix location, ActivityRecognizer.DetectedActivity activity,
      SceneListWrapper sceneList) {
    super(new SceneChangeRequest(location, activity, sceneList), new BooleanProcessor());
  }
}
