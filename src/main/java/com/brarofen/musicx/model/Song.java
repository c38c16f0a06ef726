/*
 * Song model behind SongModel. Playback sources sit in playInfos and the album in albumBean, and
 * the parent id points to a ranking issue or a ranking.
 */
package com.brarofen.musicx.model;

import com.brarofen.base.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AlbumModel;
import app.core.NamedModel;
import app.core.SongModel;

public class Song implements Serializable, SongModel {
    private static final long serialVersionUID = 7711607153569063727L;

    public long id;
    public String name;
    public String region; // 国籍
    public float score;
    public int playCount;
    public int duration;
    public List<Singer> singers; // 歌手
    public List<PlayInfo> playInfos;
    public Album albumBean; // 所属专辑
    public String language; // 语种
    public List<String> style; // 曲风
    public String recommend;
    public long rankingId;  // rankId > 0 表示This song belong to which ranking
    public long rankIssueId; // rankIssueId > 0 表示This song belong to which rank issue
    public boolean canDownload;
    public boolean forceCanPlay;

    @Override
    public long getId() {
        return id;
    }

    /**
     * Prefers the ranking issue: rankIssueId 5 with rankingId 3 gives 5, while rankIssueId 0 gives
     * 3. The result is 0 when neither is set.
     */
    public long getParentId() {
        if (rankIssueId > 0){
            return rankIssueId;
        }
        return rankingId;
    }

    /**
     * The icon is the album's cover, or null when there is no album.
     */
    public MusicPicture getIcon() {
        if (albumBean != null)
            return albumBean.cover;
        else
            return null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    /**
     * Returns the field boxed as a Boolean, so it is never null.
     */
    public Boolean canDownload() {
        return canDownload;
    }

    @Override
    public List<PlayInfo> getPlayInfos() {
        return playInfos;
    }

    /**
     * A song is playable when it has at least one play info, or when forceCanPlay is set even
     * though the list is empty.
     */
    public boolean canPlay() {
        return !CollectionUtils.isEmpty(playInfos) || forceCanPlay;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public List<NamedModel> getSingerModels() {
        // Returns a new list on each call, or an immutable empty list when singers is null.
        if (singers != null) {
            return new ArrayList<NamedModel>(singers);
        }
        return Collections.emptyList();
    }

    @Override
    public AlbumModel getAlbumModel() {
        return albumBean;
    }

    public static class PlayInfo implements Serializable {
        private static final long serialVersionUID = 5578630850361691135L;

        public String providerName;
        public String url;
        public String uri;
        public int bitrate;
    }
}
