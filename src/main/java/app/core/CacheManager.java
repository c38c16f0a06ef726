/*
 * Keeps downloaded and locally scanned music in line with a scene cache fetched through the data
 * cache, and resumes or deletes music downloads in bulk. startSync hands the single
 * SceneCacheUpdater to the thread pool when PlayOverHandler reports active. requestSync asks a
 * running update to stop and queues deletion of all music downloads. The updater's two flags
 * coordinate this: startUpdate clears ready before queuing, run sets running for its whole span,
 * and the loop in run quits once ready turns true again. The fetched cache is saved as JSON and
 * reused when a later fetch yields nothing.
 */
package app.core;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.ThreadPool;
import com.brarofen.download.rpc.DownloadConstants;
import com.google.gson.JsonSyntaxException;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.model.SceneCache;
import com.brarofen.musicx.model.Song;
import com.brarofen.musicx.receiver.BatteryChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

class CacheManager implements SettingsManager.Listener {

    @SuppressWarnings("unused")
    private static final String TAG = CacheManager.class.getSimpleName();

    private SceneCacheUpdater updater;

    public CacheManager() {
        updater = new SceneCacheUpdater();
    }

    @Override
    public void onPrepare() {
    }

    /**
     * Does nothing while PlayOverHandler is inactive. The boolean from startUpdate, which is false
     * when an update is already running, is dropped.
     */
    public void startSync() {
        if (!PlayOverHandler.isActive()) {
            return;
        }
        updater.startUpdate();
    }

    public void requestSync() {
        updater.checkCleanup();
    }

    /**
     * Runs on the caller's thread, unlike clearMusicDownloads, which queues its work on the
     * ThreadPool.
     */
    public static void resumePausedDownloads() {
        new ResumePausedTask().run();
    }

    public static void clearMusicDownloads() {
        ThreadPool.execute(new DeleteMusicTask());
    }

    static class ResumePausedTask implements Runnable {

        private ResumePausedTask() {
        }

        @Override
        public void run() {
            // Matches only paused music downloads, oldest first because sortNewestFirst is false,
            // so they are started in that order.
            DownloadFilter filter = new DownloadFilter.Builder().sortNewestFirst(false)
                    .resourceTypes(DownloadConstants.ResourceType.MUSIC)
                    .statuses(DownloadInfo.Status.PAUSED).build();
            List<DownloadInfo> downloads = OksApp.getDownloadManager().getInfos(filter);
            if (!CollectionUtils.isEmpty(downloads)) {
                // Called once before the loop, and only when at least one paused download exists.
                BatteryChangeReceiver.getInstance().resumeIfCharged();
                for (DownloadInfo task : downloads) {
                    OksApp.getDownloadManager().start(task);
                }
            }
        }

    }

    static class DeleteMusicTask implements Runnable {

        private DeleteMusicTask() {
        }

        @Override
        public void run() {
            // There is no status filter here, so every music download is removed whatever its
            // state.
            DownloadFilter filter = new DownloadFilter.Builder().sortNewestFirst(false)
                    .resourceTypes(DownloadConstants.ResourceType.MUSIC).build();
            List<DownloadInfo> downloads = OksApp.getDownloadManager().getInfos(filter);
            if (!CollectionUtils.isEmpty(downloads)) {
                for (DownloadInfo download : downloads) {
                    OksApp.getDownloadManager().remove(download);
                }
            }
        }

    }

    static class SceneCacheUpdater implements Runnable {

        /**
         * True when no update is pending or a stop was requested. startUpdate clears it,
         * checkCleanup sets it back, and run polls it to stop early.
         */
        private final AtomicBoolean ready;
        /**
         * True only while run executes on the pool thread: set at its start and cleared in its
         * finally block.
         */
        private final AtomicBoolean running;

        private SceneCacheUpdater() {
            ready = new AtomicBoolean(true);
            running = new AtomicBoolean(false);
        }

        /**
         * Signals a running update to stop and deletes the music downloads.
         */
        private void checkCleanup() {
            synchronized (this) {
                // A stop is flagged only when an update is running and has not already been told
                // to stop; the downloads are cleared in every case.
                if (isRunning() && !isReady()) {
                    synchronized (ready) {
                        ready.set(true);
                    }
                }
                clearMusicDownloads();
            }
        }

        private boolean isRunning() {
            synchronized (running) {
                return running.get();
            }
        }

        private boolean isReady() {
            synchronized (ready) {
                return ready.get();
            }
        }

        /**
         * Holding the instance lock makes the running check and the scheduling one step relative
         * to checkCleanup, which takes the same lock.
         */
        private boolean startUpdate() {
            synchronized (this) {
                if (isRunning()) {
                    return false;
                }

                // Cleared before queuing because ready starts out true; if it stayed set, the loop
                // in run would stop after its first song.
                synchronized (ready) {
                    ready.set(false);
                }

                ThreadPool.execute(this, ThreadPool.Priority.LOW);
                return true;
            }
        }

        @Override
        public void run() {
            synchronized (running) {
                running.set(true);
            }
            try {

            // Sums the stored sizes of the songs the settings manager already knows.
            // PlayOverHandler decides from that total whether new songs may be scanned.
            final List<Long> songIds = OksApp.getSettingsManager().getSongIds();
            long oldSongSize = 0;
            for (Long songId : songIds) {
                oldSongSize += OksApp.getSettingsManager().getSongSize(songId);
            }
            final boolean overLimit = PlayOverHandler.isOverLimit(oldSongSize);

            SceneCache oldCache = null;
            // A stored JSON that fails to parse is logged and treated the same as having no stored
            // cache.
            String cachedJson = AppSettings.DownloadSetting.getLastCacheSceneJson();
            if (cachedJson != null) {
                try {
                    oldCache = GsonHolder.getGson().fromJson(cachedJson, SceneCache.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            SceneCache cache = null;
            // Sends the stored cache's version with the request, or 0 when there is no stored
            // cache.
            int oldVersion = oldCache == null ? 0 : oldCache.version;
            SceneCacheDelegate delegate = new SceneCacheDelegate();
            delegate.getRequestBuilder().setVersion(oldVersion);
            try {
                // A failed fetch is logged and leaves cache null, so the stored copy is used below
                // instead.
                cache = OksApp.getDataCache().execute(delegate);
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            // Only a freshly fetched cache overwrites the stored JSON.
            if (cache != null) {
                AppSettings.DownloadSetting.setLastCacheSceneJson(GsonHolder.getGson().toJson(cache));
            }

            int flagUpdated = 0;
            if (cache == null) {
                // use cached
                cache = oldCache;
            }

            if (cache != null) {
                Map<Long, Song> songMap = new HashMap<Long, Song>();
                for (Song song : cache.songs) {
                    songMap.put(song.id, song);

                    // Stops after mapping the current song; the purge below is then skipped.
                    if (isReady()) {
                        // stop when a cleanup was requested meanwhile
                        break;
                    }

                    // Marks the song packed in the database when the settings manager reports it
                    // available, regardless of the size limit.
                    if (OksApp.getSettingsManager().isSongAvailable(song.id)) {
                        OksApp.getDBManager().setSongPacked(song.id, true);
                    }

                    // New songs are scanned only while under the limit. flagUpdated counts these
                    // scans for the purge decision below.
                    if (!overLimit && !OksApp.getSettingsManager().isSongLocal(song.id)) {
                        LocalMediaScanner.scanSong(song, false, true);
                        flagUpdated++;
                    }
                }

                // remove local songs that are not in the scene cache
                boolean purgeLocal = !(!overLimit && flagUpdated > 10) && !isReady();
                // Purging runs when over the limit or when at most 10 songs were newly scanned,
                // and never after a stop request. For example, overLimit false with 12 scans skips
                // it, while 3 scans lets it run. Every stored song id missing from the scene cache
                // is then passed to removeSongs in one batch.
                if (purgeLocal && !CollectionUtils.isEmpty(songIds)) {
                    List<Long> purged = new ArrayList<Long>();

                    for (long songId : songIds) {
                        if (songMap.get(songId) != null) {
                            continue;
                        }
                        purged.add(songId);
                    }

                    if (!CollectionUtils.isEmpty(purged)) {
                        LocalMediaScanner.removeSongs(purged);
                    }
                }
            }

            } finally {
                // Runs even when a fetch or scan throws, so later startUpdate calls are not
                // refused forever.
                synchronized (running) {
                    running.set(false);
                }
            }
        }

    }

}
