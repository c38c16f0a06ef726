/*
 * User action event. The constructor sets only the action kind, and every other public field, such
 * as the song, parent and scene ids, keeps its default until a caller assigns it.
 */
package com.brarofen.musicx.model;

import java.io.Serializable;

public class UserAction implements Serializable {
    private static final long serialVersionUID = 1333714169528069685L;

    public static enum ActionName {LIKE, DISLIKE, SWITCH_SONG, PLAY_OVER, SWITCH_SCENE, BEGIN_SONG, PLAY_END}
    public static enum ActionFrom {MUSIC_X, NORMAL}

    public UserAction(ActionName name) {
        this.name = name;
    }

    public ActionName name;
    public boolean status;  // true 表示是喜欢，false表示不喜欢
    public long playTime;  // 当前播放到歌曲时间
    public String songId;
    public String parentId;
    public ActionFrom from;
    public String type;
    public long fromSceneId;
    public long toSceneId;
}
