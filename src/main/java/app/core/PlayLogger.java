/*
 * Builds UserAction records for likes, song switches, song starts and ends, and scene changes.
 * Each record goes on the thread pool as a UserActionLogTask at low priority. Album id, album
 * client type and song id become parentId, type and songId. The source is set to MUSIC_X when the
 * album client type equals the SCENE name, ignoring case, and to NORMAL otherwise. Every method
 * returns before the upload happens.
 */
package app.core;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.base.utils.ThreadPool.Priority;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.AlbumType;
import com.brarofen.musicx.model.UserAction;
import com.brarofen.musicx.model.UserAction.ActionFrom;
import com.brarofen.musicx.model.UserAction.ActionName;
import com.brarofen.plugin.walkman.model.Album;

public class PlayLogger {
    /**
     * Shared log tag, also used by UserActionLogTask.
     */
    static final String TAG = PlayLogger.class.getSimpleName();

    private PlayLogger() {}

    public static UserAction buildLikeAction(boolean isLike, long songId) {
        UserAction userAction = new UserAction(isLike ? ActionName.LIKE : ActionName.DISLIKE);
        // Album data comes from the walkman service's current album. If there is none, parentId,
        // from and type are left at the constructor's values.
        Album currentAlbum = OksApp.getWalkmanManager().getServiceAlbum();
        if (currentAlbum != null) {
            userAction.parentId = currentAlbum.clientKey;
            userAction.from = AlbumType.SCENE.name().equalsIgnoreCase(currentAlbum.clientAlbumType)
                    ? ActionFrom.MUSIC_X : ActionFrom.NORMAL;
            userAction.type = currentAlbum.clientAlbumType;
        }
        userAction.songId = String.valueOf(songId);
        // The returned action is the same object that the queued task serializes later, so
        // changing it after return can change what gets uploaded.
        sendAction(userAction);
        return userAction;
    }

    public static void reportSwitchSong(String albumId, String albumClientType, String songId, long playTime) {
        UserAction userAction = new UserAction(ActionName.SWITCH_SONG);
        userAction.parentId = albumId;
        userAction.songId = songId;
        userAction.from = AlbumType.SCENE.name().equalsIgnoreCase(albumClientType)
                ? ActionFrom.MUSIC_X : ActionFrom.NORMAL;
        userAction.type = albumClientType;
        // Status is true only when some play time was reached. For example, 0 gives false and 1500
        // gives true.
        userAction.status = playTime > 0;
        userAction.playTime = playTime;
        sendAction(userAction);
    }

    public static void reportBeginSong(String albumId, String albumClientType, String songId) {
        UserAction userAction = new UserAction(ActionName.BEGIN_SONG);
        userAction.parentId = albumId;
        userAction.songId = songId;
        userAction.from = AlbumType.SCENE.name().equalsIgnoreCase(albumClientType)
                ? ActionFrom.MUSIC_X : ActionFrom.NORMAL;
        userAction.type = albumClientType;
        // A song start always reports success with zero play time.
        userAction.status = true;
        userAction.playTime = 0L;
        sendAction(userAction);
    }

    public static void reportPlayEnd(String albumId, String albumClientType, String songId,
            boolean successOrFail, long playTime, boolean fromEnd) {
        // fromEnd chooses PLAY_END. Otherwise PLAY_OVER is reported.
        UserAction userAction = new UserAction(fromEnd ? ActionName.PLAY_END : ActionName.PLAY_OVER);
        userAction.parentId = albumId;
        userAction.songId = songId;
        userAction.from = AlbumType.SCENE.name().equalsIgnoreCase(albumClientType)
                ? ActionFrom.MUSIC_X : ActionFrom.NORMAL;
        userAction.type = albumClientType;
        userAction.status = successOrFail;
        userAction.playTime = playTime;
        sendAction(userAction);
    }

    public static void reportSwitchScene(long startSceneId, long endSceneId) {
        // Only the two scene ids are set. No album or song fields are filled.
        UserAction userAction = new UserAction(ActionName.SWITCH_SCENE);
        userAction.fromSceneId = startSceneId;
        userAction.toSceneId = endSceneId;
        sendAction(userAction);
    }

    private static void sendAction(UserAction action) {
        // Every report goes through here, so all uploads run off the calling thread at LOW
        // priority.
        ThreadPool.execute(new UserActionLogTask(action), Priority.LOW);
    }
}
