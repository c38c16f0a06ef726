/*
 * Reason attached to a scene. Gson maps the JSON strings "1", "2" and "3" to ICONS, TRENDS and
 * WORDING, and the icons, trends and wording fields carry the matching content.
 */
package com.brarofen.musicx.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SceneReason implements Serializable {
    private static final long serialVersionUID = -6553606337898134438L;

    public static enum ReasonType {
        @SerializedName("1")
        ICONS,
        @SerializedName("2")
        TRENDS,
        @SerializedName("3")
        WORDING
    }

    public static class Icon implements Serializable {
        private static final long serialVersionUID = 889978506684329602L;

        public String title;
        public int iconId;
    }

    public ReasonType type;
    public List<Icon> icons;
    public List<Integer> trends;
    public String wording;

}
