/*
 * Holds one album's display data (name, cover, comment, author), its Song list, client-side
 * identifying strings and a string map of extras, and can travel by Java serialization or as an
 * Android Parcel. The public constructor replaces null strings with "" and keeps the default empty
 * list or map when null is passed, so those fields stay non-null unless reassigned. writeToParcel
 * and the private Parcel constructor must handle the same fields in the same order. Each Song is
 * written inline through its own writeToParcel and read back through Song.CREATOR.
 */
package com.brarofen.plugin.walkman.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Album implements Serializable, Parcelable {
  public String name;
  public String cover;
  public String author;
  public String comment;
  public List<Song> songs = new ArrayList<Song>();
  public String clientSource;
  public String clientKey;
  public String clientAlbumType;
  public Map<String, String> extra = new HashMap<String, String>();
  public String albumIntent;
  /**
   * Not set by the constructor, so it stays null until assigned; it is the last value in the
   * parcel.
   */
  public String consumptionPageUrl;
  public String selectedProvider;

  public Album(String name, String cover, String comment, String author, List<Song> songs,
      String clientSource, String clientKey, String clientAlbumType, Map<String, String> extra,
      String albumIntent) {
    this.name = name == null ? "" : name;
    this.cover = cover == null ? "" : cover;
    this.comment = comment == null ? "" : comment;
    this.author = author == null ? "" : author;
    if (songs != null) this.songs = songs;
    this.clientSource = clientSource == null ? "" : clientSource;
    this.clientKey = clientKey == null ? "" : clientKey;
    this.clientAlbumType = clientAlbumType == null ? "" : clientAlbumType;
    if (extra != null) this.extra = extra;
    this.albumIntent = albumIntent == null ? "" : albumIntent;
  }

  /**
   * Field initializers have already created empty songs and extra, so this constructor only fills
   * them; a parcel holding 2 songs starts the song section with the int 2, followed by each song's
   * fields back to back.
   */
  private Album(Parcel in) {
    name = in.readString();
    cover = in.readString();
    comment = in.readString();
    author = in.readString();
    int songSize = in.readInt();
    for (int i = 0; i < songSize; i++) {
      songs.add(Song.CREATOR.createFromParcel(in));
    }
    clientSource = in.readString();
    clientKey = in.readString();
    clientAlbumType = in.readString();
    int extraSize = in.readInt();
    for (int i = 0; i < extraSize; i++) {
      String key = in.readString();
      String value = in.readString();
      extra.put(key, value);
    }
    albumIntent = in.readString();
    consumptionPageUrl = in.readString();
  }

  public static final Creator<Album> CREATOR = new Creator<Album>() {
    public Album createFromParcel(Parcel in) {
      return new Album(in);
    }

    public Album[] newArray(int size) {
      return new Album[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(cover);
    dest.writeString(comment);
    dest.writeString(author);
    dest.writeInt(songs.size());
    for (Song song : songs) {
      song.writeToParcel(dest, flags);
    }
    dest.writeString(clientSource);
    dest.writeString(clientKey);
    dest.writeString(clientAlbumType);
    dest.writeInt(extra.size());
    for (String key : extra.keySet()) {
      dest.writeString(key);
      dest.writeString(extra.get(key));
    }
    dest.writeString(albumIntent);
    dest.writeString(consumptionPageUrl);
  }

  private static final long serialVersionUID = -4762102464982781990L;
}
