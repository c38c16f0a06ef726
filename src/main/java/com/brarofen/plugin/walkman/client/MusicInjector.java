/*
 * Abstract hook for music functions that the host app supplies: the player screen intent,
 * notification layouts, favorites, playback reporting, event logging and text or URL formatting.
 * The notification getters return a MusicNotificationView, which names the layout and view
 * resource ids a notification is built from. release is the one method with a body, and that body
 * does nothing.
 */
package com.brarofen.plugin.walkman.client;

import android.content.Intent;

public abstract class MusicInjector
{
    /**
     * Resource ids for one notification layout; getNotificationView and getMiniNotificationView
     * each return one of these.
     */
    public static interface MusicNotificationView
    {

        int getLayoutId();

        int getPlayIconId();
        
        int getTitleId();

        int getLikedIconId();

        int getUnlikedIconId();

        int getPlayButtonId();

        int getCoverImageId();

        int getSongNameTextId();

        int getArtistTextId();

        int getSmallCoverImageId();

        int getLikeButtonId();

        int getPauseIconId();

        int getExitButtonId();

        int getAlbumTextId();

        int getNextButtonId();
    }
    
    public abstract Intent getPlayerIntent();
    
    public abstract MusicNotificationView getNotificationView();
    
    public abstract MusicNotificationView getMiniNotificationView();
    
    public abstract String getCurrentSongId();

    public abstract void setFavorite(String songId, String songTitle, boolean isFavorite);

    public abstract void setFavoriteWithSource(String songId, String songTitle, boolean isFavorite, String source);

    public abstract void reportPlayback(String songId, String songTitle, String sourceUrl);

    public abstract void reportPlaybackState(String songId, String songTitle, String sourceUrl, long progress, boolean shuffleMode, boolean loop);

    public abstract void reportProgress(String songId, String songTitle, String sourceUrl, long progress);

    public abstract String resolveUrl(String url);

    public abstract String formatDuration(long duration);

    public abstract String formatTitle(String songTitle);

    public abstract void reportEvent(String type, String category, String name);

    public abstract void sendEvent(String eventCategory, String eventAction, String eventLabel);
    
    /**
     * Does nothing by default, so only subclasses that hold resources need to override it.
     */
    public void release()
    {

    }
}
