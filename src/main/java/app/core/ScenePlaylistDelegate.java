/*
 * GZip HTTP delegate that sends a ScenePlaylistRequest built from the retrieve flag and parses the
 * response as a list of ScenePlaylist with the shared Gson.
 */
package app.core;

import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.rpc.http.delegate.GZipHttpDelegate;

import java.util.List;

public class ScenePlaylistDelegate extends GZipHttpDelegate<ScenePlaylistRequest, List<ScenePlaylist>> {

    public ScenePlaylistDelegate(boolean retrieve) {
        super(new ScenePlaylistRequest(retrieve), new ScenePlaylistProcessor());
    }

    static final class ScenePlaylistProcessor extends ListJsonProcessor<ScenePlaylist> {
        public ScenePlaylistProcessor() {
            super(GsonHolder.getGson());
        }
    }
}
