/*
 * Singer model behind NamedModel, with a copying constructor and display helpers: a formatted
 * alias string and an index letter for grouping singers by pinyin. The hot-singer index text is
 * read from app resources when the class is first initialised. So the app context must be usable
 * before any Singer code runs.
 */
package com.brarofen.musicx.model;

import android.text.TextUtils;

import com.brarofen.base.utils.TextUtil;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.NamedModel;

public class Singer extends BaseSearchItem implements Serializable, NamedModel {
    private static final long serialVersionUID = -7215681535641556165L;

    public static final String HOT_SINGER_INDEX = OksApp.getContext().getString(R.string.hot_singer_index);
    private static final char HOT_SINGER_INDEX_CHAR = HOT_SINGER_INDEX.charAt(0);

    public long id;
    public String name;         // The name this singer
    public List<String> alias;  // The part show with the name
    public long birthday;       // Birthday
    public String region;       // area
    public int sexIndex;        // sex
    public MusicPicture picture; // picture to show
    public String type;         // 歌手类型
    public String style;        // 音乐风格
    public String description;
    public String pinyin;
    public int songNum;
    public int albumNum;
    public String provider; // 数据提供商

    public Singer() {
    }

    /**
     * Copies alias into a new list and clones the picture. sessionId and current from
     * BaseSearchItem are not copied and keep their defaults.
     */
    public Singer(Singer singer) {
        id = singer.id;
        name = singer.name;
        alias = singer.alias == null ? null : new ArrayList<String>(singer.alias);
        birthday = singer.birthday;
        region = singer.region;
        sexIndex = singer.sexIndex;
        picture = singer.picture == null ? null : singer.picture.clone();
        type = singer.type;
        style = singer.style;
        description = singer.description;
        pinyin = singer.pinyin;
        provider = singer.provider;
        songNum = singer.songNum;
        albumNum = singer.albumNum;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns null when there are no aliases; otherwise the list is formatted by
     * TextUtil.generateArrayInfo.
     */
    public String getAlias() {
        if (alias != null)
            return TextUtil.generateArrayInfo(OksApp.getContext(), alias, -1);
        return null;
    }

    public String getDescription() {
        return description;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getRegion() {
        return region;
    }

    public MusicPicture getPicture() {
        return picture;
    }

    public int getSex() {
        return sexIndex;
    }

    /**
     * Buckets a singer by the first pinyin character. "zhou" gives 'Z', "Li" gives 'L' and "7k"
     * gives '#'. A leading hot-singer index character is kept as it is, and an empty pinyin or any
     * other first character gives '?'.
     */
    public char getPinyinFirstLetter() {
        if (TextUtils.isEmpty(pinyin))
            return '?';
        char firstLetter = pinyin.charAt(0);
        if (firstLetter >= '0' && firstLetter <= '9')
            return '#';
        if (firstLetter >= 'a' && firstLetter <= 'z')
            return Character.toUpperCase(firstLetter);
        if (firstLetter >= 'A' && firstLetter <= 'Z')
            return firstLetter;
        if (firstLetter == HOT_SINGER_INDEX_CHAR){
            return firstLetter;
        }
        return '?';
    }

    public int getSongNum() {
        return songNum;
    }

    public int getAlbumNum() {
        return albumNum;
    }
}
