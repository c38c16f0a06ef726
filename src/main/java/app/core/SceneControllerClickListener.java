/*
 * Handles clicks on the scene controller view. It logs the click, then either resumes the player
 * or asks the scene play controller to start.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneControllerView;

public class SceneControllerClickListener implements View.OnClickListener {

    //~ Instance fields ------------------------------------

    final SceneControllerView sceneView;

    //~ Constructors ---------------------------------------

    public SceneControllerClickListener(SceneControllerView sceneView) {
        this.sceneView = sceneView;
    }

    //~ Methods --------------------------------------------

    @Override
    public void onClick(View v) {
        OksApp.getLogManager().logClick(v);
        // Resumes the scene album the player holds, else starts the current scene.
        if (OksApp.getWalkmanManager().isSceneAlbum() && OksApp.getWalkmanManager().isActive()) {
            OksApp.getWalkmanManager().play();
        } else {
            OksApp.getScenePlayController().playIfReady();
        }
    }

}
