/*
 * Runnable that queues one song for download and records it. It builds a DownloadRequest for the
 * song, sets it up for the like or pack case, and enqueues it with the app's download manager. It
 * then adds the song to the like or pack set when not already there and logs a DOWNLOAD
 * consumption event. A null builder or null request returns early, before anything is enqueued,
 * stored or logged.
 */
package app.core;

import com.brarofen.logv3.model.packages.ConsumptionEvent;
import com.brarofen.logv3.model.packages.ContentPackage;
import com.brarofen.logv3.model.packages.ExtraPackage;
import com.brarofen.logv3.model.packages.OpenTypePackage;
import com.brarofen.logv3.model.packages.ResourcePackage;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadRequest;
import com.brarofen.musicx.model.Song;

final class SongDownloadTask implements Runnable {

    final Song song;

    /**
     * These flags choose the request settings and the log source; both may be true.
     */
    final boolean like;
    final boolean pack;

    SongDownloadTask(Song song, boolean like, boolean pack) {
        this.song = song;
        this.like = like;
        this.pack = pack;
    }

    @Override
    public void run() {
        DownloadRequest.Builder builder = LocalPrefixes.createDownloadBuilder(song);
        // ignore null builder
        if (builder == null) return;
        // Album and cover are both checked so the chained field read cannot throw
        // NullPointerException; if either is missing, the content type stays as the builder made
        // it.
        if (song.albumBean != null && song.albumBean.cover != null) {
            builder.setContentType(song.albumBean.cover.l);
        }
        // like takes precedence: with both flags true, only the mobile-allowed, is_like settings
        // apply, though both the like and pack updates below still run. With neither flag, no
        // extra settings or headers are added.
        if (like) {
            builder.setAllowMobile(true)
                    .setKeepPartial(false)
                    .addHeader("is_like", Boolean.TRUE.toString());
        } else if (pack) {
            builder.setAllowMobile(false).setKeepPartial(false).addHeader("is_pack",
                    Boolean.TRUE.toString());
        }

        DownloadRequest request = builder.build();
        // ignore null request
        if (request == null) return;
        OksApp.getDownloadManager().enqueue(request);
        // addLike is skipped when the settings already mark the song as liked, so a repeated run
        // does not add it again; the pack check below works the same way.
        if (like && !OksApp.getSettingsManager().isLiked(song.id)) {
            LocalPrefixes.addLike(song);
        }

        if (pack && !OksApp.getSettingsManager().isPacked(song.id)) {
            LocalPrefixes.addPack(song);
        }

        // The source is "pack" whenever pack is true and "like" otherwise, and the song id serves
        // as both the content and the resource identity.
        OksApp.getLogManager().logConsumption(
                new ConsumptionEvent.Builder()
                        .type(ConsumptionEvent.Type.DOWNLOAD)
                        .source(pack ? "pack" : "like"),
                new ExtraPackage.Builder()
                        .content_package(new ContentPackage.Builder()
                                .identity(String.valueOf(song.getId()))
                                .type(ContentPackage.Type.MUSIC_SONG)
                                .title(song.getTitle())
                                .build())
                        .resource_package(new ResourcePackage.Builder()
                                .identity(String.valueOf(song.getId()))
                                .type(ResourcePackage.Type.PARTNER_PRIVATE)
                                .can_download(song.canDownload())
                                .build())
                        .open_type_package(new OpenTypePackage.Builder()
                                .type(OpenTypePackage.OpenType.WDJ)
                                .build())
        );

    }
}
