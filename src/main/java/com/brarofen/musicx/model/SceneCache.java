/*
 * Serializable pair of a song list and an integer version, with no behavior of its own.
 */
package com.brarofen.musicx.model;

import java.io.Serializable;
import java.util.List;

/**
 * 场景收藏歌曲缓存数据
 *
 */
public class SceneCache implements Serializable {
    private static final long serialVersionUID = 2557914238859321826L;

    public List<Song> songs;
    public int version;
}
