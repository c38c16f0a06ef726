package app.core;

import android.content.Context;

import com.brarofen.base.services.AlarmService;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.Song;

import java.util.List;

/**
 * Downloads the liked songs that are not on the device yet, at most once an hour, on Wi-Fi and
 * while automatic download of liked songs is on.
 */
public class UpdateChecker implements AlarmService.ScheduleChecker {

  static final long INTERVAL = 3600000L;

  @Override
  public void scheduleCheck(Context context, AlarmService.Callback callback) {
    long now = System.currentTimeMillis();
    if (AppSettings.LikePrefs.isAutoDownloadLikeEnabled()
        && now - AppSettings.LikePrefs.getLastCheckAutoDownloadLikeTime() >= INTERVAL
        && NetworkUtil.isWifiConnected(context)) {
      AppSettings.LikePrefs.setLastCheckAutoDownloadLikeTime(now);
      // The alarm service runs its checkers on the main thread; the database is read off it.
      ThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          List<Song> songs = OksApp.getDBManager().getSongsByIds(
              OksApp.getDBManager().getPlayedSongIds()); // the liked=1 query
          for (Song song : songs) {
            if (!OksApp.getSettingsManager().isDownloaded(song.getId())) {
              ThreadPool.execute(new SongDownloadTask(song, true, false));
            }
          }
        }
      });
    }
    callback.onCompleted();
  }
}
