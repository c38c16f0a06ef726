/*
 * Album record filled from public fields and exposed through AlbumModel, so callers can handle it
 * like other album-like items. Most getters read a field directly, but the album type is parsed
 * from the type string and the singer list is copied into a new list. Song models are not a public
 * field: they are attached later with setSongModels. Play count is always reported as 0 and the
 * parent id as -1.
 */
package com.brarofen.musicx.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AlbumModel;
import app.core.NamedModel;
import app.core.SongModel;

public class Album extends BaseSearchItem implements Serializable, AlbumModel {
    private static final long serialVersionUID = 9072502470500623627L;

    public long id;
    public String name;
    public String description;
    public String recommend;
    public MusicPicture cover;
    public String language; // 专辑语种
    public long releaseDate; // 专辑发行日
    public String type; // 专辑类型
    public String style; // 曲风
    public int    songNum; // 本专辑的歌曲数
    public List<Singer> singers; // 所有主唱
    public List<String> providers;

    @Override
    public long getId() {
        return id;
    }

    public long getParentId() {
        return -1;
    }

    @Override
    public AlbumType getAlbumType() {
        // Enum.valueOf matches constant names such as "PLAYLIST", not the digit strings Gson uses.
        // An empty or null type returns ALBUM. An unmatched type, for example "1", also returns
        // ALBUM after its exception is printed.
        if (!TextUtils.isEmpty(type)) {
            try {
                return AlbumType.valueOf(type);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return AlbumType.ALBUM;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getRecommend() {
        return recommend;
    }

    public int getSongCount() {
        return songNum;
    }

    public int getPlayCount() {
        return 0;
    }

    @Override
    public List<String> getProviders() {
        return providers;
    }

    @Override
    public MusicPicture getCover() {
        return cover;
    }

    @Override
    public List<NamedModel> getSingerModels() {
        // Returns a new list on each call, so a caller can change it without touching this album.
        // With no singers it returns an immutable empty list.
        if (singers != null) {
            return new ArrayList<NamedModel>(singers);
        }
        return Collections.emptyList();
    }

    /**
     * Stays null until setSongModels is called.
     */
    private List<SongModel> songModels;
    @Override
    public List<SongModel> getSongModels() {
        return songModels;
    }

    public void setSongModels(List<SongModel> songModels) {
        this.songModels = songModels;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    /**
     * Lists are copied into new ArrayLists that still hold the same element objects, and the cover
     * is cloned. recommend and the inherited sessionId and current are not assigned, so the copy
     * keeps their defaults, with current at -1.
     */
    public Album clone() {
        Album clone = new Album();
        clone.id = id;
        clone.name = name;
        clone.description = description;
        if (cover != null)
            clone.cover = cover.clone();
        clone.language = language;
        clone.releaseDate = releaseDate;
        clone.type = type;
        clone.style = style;
        if (singers != null)
            clone.singers = new ArrayList<Singer>(singers);
        clone.songNum = songNum;
        if (providers != null)
            clone.providers = new ArrayList<String>(providers);
        if (songModels != null)
            clone.songModels = new ArrayList<SongModel>(songModels);
        return clone;
    }

}
