/*
 * Scene playlist model that also acts as an AlbumModel of type SCENE. Ids -1 and -2 are reserved
 * for the like and local scenes. Song positions come from a linear search over songs, keyed either
 * by the stored lastPlaySongId or by the player's current snapshot, and the next song wraps round
 * to the start. Cover data is derived lazily from icon and covers and cached on first use, so
 * later changes to those fields are not reflected.
 */
package com.brarofen.musicx.model;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.musicx.app.OksApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.AlbumModel;
import app.core.NamedModel;
import app.core.SongModel;
import app.core.UrlUtil2;
import app.core.WalkmanManager;

public class ScenePlaylist implements Serializable, AlbumModel {
    private static final long serialVersionUID = -3603002322420635796L;
    public static final long LIKE_SCENE_PLAYLIST_ID = -1;
    public static final long LOCAL_SCENE_PLAYLIST_ID = -2;
    public static final String LIKE_SCENE_PLAYLIST_ID_STR = String.valueOf(LIKE_SCENE_PLAYLIST_ID);
    public static final String LOCAL_SCENE_PLAYLIST_ID_STR = String.valueOf(LOCAL_SCENE_PLAYLIST_ID);

    public long id;
    public String name;
    public String title;
    public List<String> descriptions;
    public List<MusicPicture> covers;
    public MusicPicture icon;
    public List<String> tags;
    public List<Song> songs;
    public int priority; // sceneList-sortId
    public boolean isImportant; //是否是重要的场景歌单
    public Map<String, String> info;
    public SceneReason reason;

    /**
     * omit or null false
     */
    public boolean detailFetched;

    @Override
    public long getId() {
        return id;
    }

    public long getParentId() {
        return -1;
    }

    @Override
    public AlbumType getAlbumType() {
        return AlbumType.SCENE;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        if (CollectionUtils.isEmpty(descriptions)) {
            return null;
        }
        return descriptions.get(0);
    }

    public String getRecommend() {
        return null;
    }

    @Override
    public List<String> getProviders() {
        return null;
    }

    public int getSongCount() {
        if (CollectionUtils.isEmpty(songs)) {
            return 0;
        }
        return songs.size();
    }

    public int getPlayCount() {
        return 0;
    }

    public long getReleaseDate() {
        return 0;
    }

    /**
     * Built on the first getCover call and reused afterwards. icon must be non-null by that call,
     * and b comes from getScreenFitUrl(null) when covers is empty.
     */
    private MusicPicture albumModelCover;
    @Override
    public MusicPicture getCover() {
        if (albumModelCover == null){
            albumModelCover = new MusicPicture();
            albumModelCover.l = icon.l;
            albumModelCover.b = UrlUtil2.getScreenFitUrl(
                    CollectionUtils.isEmpty(covers) ? null : covers.get(0).b);
        }
        return albumModelCover;
    }

    @Override
    public List<NamedModel> getSingerModels() {
        return null;
    }

    @Override
    public List<SongModel> getSongModels() {
        // Returns a new list on each call, or an immutable empty list when songs is null.
        if (songs == null) return Collections.emptyList();

        return new ArrayList<SongModel>(songs);
    }

    public List<Long> getSongIds() {
        List<Long> ids = new ArrayList<Long>();
        if (!CollectionUtils.isEmpty(songs)) {
            for (Song song : songs) {
                ids.add(song.getId());
            }
        }
        return ids;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    /**
     * Id of the last song played from this scene. It is 0 until set, and SceneListWrapper.reload
     * carries it over to a reloaded like scene.
     */
    public long lastPlaySongId;

    public int getLastPlayIndex() {
        return getSongIndex(lastPlaySongId);
    }

    public Song getLastPlaySong() {
        int index = getLastPlayIndex();
        if (CollectionUtils.isEmpty(songs) || index < 0)
            return null;
        else
            return songs.get(index);
    }

    public int getPlayingIndex() {
        return getSongIndex(OksApp.getWalkmanManager().getSnapshot());
    }

    public Song getPlayingSong() {
        int index = getPlayingIndex();
        if (CollectionUtils.isEmpty(songs) || index < 0)
            return null;
        else
            return songs.get(index);
    }

    /**
     * Wraps to the start: with 3 songs and the last-played song at index 2, the result is 0. An
     * unknown lastPlaySongId gives -1 + 1 = 0, the first song. The result is -1 only for an empty
     * playlist.
     */
    public int getNextPlayIndex() {
        if (CollectionUtils.isEmpty(songs))
            return -1;
        int lastPlayIndex = getSongIndex(lastPlaySongId);
        return (lastPlayIndex + 1) % songs.size();
    }

    public Song getNextPlaySong() {
        int nextIndex = getNextPlayIndex();
        if (CollectionUtils.isEmpty(songs) || nextIndex < 0)
            return null;
        else
            return songs.get(nextIndex);
    }

    /**
     * Returns -1 unless the player reports this playlist's id as its current album. A songId that
     * is not a number is logged and also gives -1.
     */
    public int getSongIndex(WalkmanManager.PlaybackSnapshot snapshot) {
        if (snapshot == null || !OksApp.getWalkmanManager().isCurrentAlbum(id)) {
            return -1;
        }
        long songId = -1;
        try {
            songId = Long.parseLong(snapshot.songId);
            return getSongIndex(songId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the first index whose song id equals songId. A negative songId never matches and
     * gives -1.
     */
    public int getSongIndex(long songId) {
        if (songs == null) {
            return -1;
        }
        for (int i = 0; i < songs.size(); ++i) {
            if (songs.get(i).getId() == songId && songId >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scalar fields are copied, and covers, tags and songs go through CollectionUtils.copyFrom.
     * descriptions, icon, info and reason are the same references. lastPlaySongId and the two
     * cached values are not copied, so the copy starts at 0 and recomputes them.
     */
    public ScenePlaylist getCopy() {
        ScenePlaylist copy = new ScenePlaylist();
        copy.id = id;
        copy.name = name;
        copy.title = title;
        copy.descriptions = descriptions;
        copy.covers = CollectionUtils.copyFrom(covers);
        copy.icon = icon;
        copy.tags = CollectionUtils.copyFrom(tags);
        copy.setSongs(CollectionUtils.copyFrom(songs));
        copy.priority = priority;
        copy.isImportant = isImportant;
        copy.detailFetched = detailFetched;
        copy.info = info;
        copy.reason = reason;

        return copy;
    }

    private List<String> screenFitCoverUrls;
    /**
     * Computed once under the object lock, with one entry per cover in order, and then returned as
     * the same mutable list.
     */
    public synchronized List<String> getScreenFitCoverUrls() {
        if (screenFitCoverUrls == null) {
            screenFitCoverUrls = new ArrayList<String>();
            if (!CollectionUtils.isEmpty(covers)) {
                for (MusicPicture picture : covers) {
                    screenFitCoverUrls.add(UrlUtil2.getScreenFitUrl(picture.b));
                }
            }
        }
        return screenFitCoverUrls;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("name=").append(name)
                .append("&id=").append(id)
                .append("&size=").append(getSongCount());
        return builder.toString();
    }

}
