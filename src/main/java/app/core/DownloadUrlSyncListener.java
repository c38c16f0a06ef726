/*
 * Re-registers a foreground download listener whenever download settings change. Its UrlUpdateTask
 * syncs a finished download with the song database: it finds the song id by file path, stores the
 * web URL as its path, then replaces and deletes a differing stored real URL or inserts a new one.
 * It then posts a ChannelPostTask for a non-empty page URL and requests a sync for downloads not
 * yet synced.
 */
package app.core;

import android.text.TextUtils;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;

import java.util.Collections;

class DownloadUrlSyncListener implements SettingsManager.DownloadChangeListener {

    private DownloadListener listener = new DownloadChangeHandler(this);

    @Override
    public void onDownloadChanged() {
        // remove first so the listener is registered only once
        OksApp.getDownloadManager().removeForegroundListener(listener);
        OksApp.getDownloadManager().addForegroundListener(listener);
    }

    static class UrlUpdateTask implements Runnable {
        private final DownloadInfo downloadInfo;

        UrlUpdateTask(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void run() {

            String realUrl = downloadInfo.getExtra("music_real_web_url");
            long songId = LocalMediaScanner.findId(downloadInfo.getFilePath());

            // findId returns -1 when no song matches the file path; the database steps are
            // skipped, but the page-URL and sync steps still run.
            if (songId != -1L) {
                OksApp.getDBManager().updateSongPath(songId, downloadInfo.getWebUrl());
                if (!TextUtils.isEmpty(realUrl)) {
                    String oldUrl = OksApp.getDBManager().getSongPath(songId);
                    if (!TextUtils.isEmpty(oldUrl)) {
                            if (!TextUtils.equals(realUrl, oldUrl)) {
                                // The old URL's files are deleted before the new real URL is
                                // stored.
                                OksApp.getDownloadManager().deleteFiles(Collections.singletonList(oldUrl));
                                OksApp.getDBManager().updateSongValue(songId, realUrl);
                            }
                    } else {
                        OksApp.getDBManager().insertRealUrl(songId, realUrl);
                    }
                }
            }

            String pageUrl = downloadInfo.getPageUrl();
            if (!TextUtils.isEmpty(pageUrl)) {
                OksApp.getHandler().post(new ChannelPostTask(this, pageUrl));
            }

            if (!downloadInfo.isSynced()) {
                OksApp.getDownloadManager().requestSync(downloadInfo);
            }
        }
    }

}
