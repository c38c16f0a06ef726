package app.core;

import com.brarofen.musicx.app.OksApp;

/**
 * After the tags were uploaded: no upload is owed any more, the next scene check tells the server
 * the preference was set, and the scenes are fetched again.
 */
final class TagsUploadedRunnable implements Runnable {
    TagsUploadedRunnable() {
    }

    @Override
    public void run() {
        AppSettings.CheckerPrefs.setNeedUploadTagsSetting(false);
        SceneChangeRequest.preferenceSet = true;
        OksApp.getScenePlayController().fetchScene();
    }
}
