/*
 * Album categories. Gson binds each constant to a digit string from "0" to "8", so JSON holding
 * "1" is read as PLAYLIST.
 */
package com.brarofen.musicx.model;

import com.google.gson.annotations.SerializedName;

/**
 * 取代Album 里的type
 * For Gson
 *
 */
public enum AlbumType {
    @SerializedName("0")
    ALBUM,
    @SerializedName("1")
    PLAYLIST,
    @SerializedName("2")
    RANKING,
    @SerializedName("3")
    RANK_ISSUE,
    @SerializedName("4")
    MY_THINGS,
    @SerializedName("5")
    SINGER,
    @SerializedName("6")
    SINGLE,
    @SerializedName("7")
    CHOICE,
    @SerializedName("8")
    SCENE
}
