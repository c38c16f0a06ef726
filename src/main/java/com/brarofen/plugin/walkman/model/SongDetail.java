/*
 * Holds a song's album and author details: origin album name, cover and intent, lists of album
 * authors, song authors and singer intents, and the deprecated author and singerIntent strings.
 * The main constructor always sets author and singerIntent to "" and replaces a null album name or
 * cover with "". It keeps originAlbumIntent as given, so that field may stay null, and turns null
 * lists into new empty lists. getAuthorsName builds a display string from the two author lists and
 * caches it in authorsNameCache. All three lists are written with writeStringList and read back
 * into fresh ArrayLists in the same order.
 */
package com.brarofen.plugin.walkman.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SongDetail implements Serializable, Parcelable {
  public String originAlbum;
  public String originAlbumCover;
  @Deprecated
  public String singerIntent;
  public String originAlbumIntent;
  @Deprecated
  public String author;
  public List<String> albumAuthors;
  public List<String> songAuthors;
  public List<String> singerIntents;

  private String authorsNameCache;

  public static final String PARAM_SINGER_NAME = "walkmanSingerName";

  public SongDetail(List<String> albumAuthors, String originAlbum, String originAlbumCover,
                    List<String> singerIntents, String originAlbumIntent, List<String> songAuthors) {
    this.author = "";
    this.originAlbum = originAlbum == null ? "" : originAlbum;
    this.originAlbumCover = originAlbumCover == null ? "" : originAlbumCover;
    this.singerIntent = "";
    this.originAlbumIntent = originAlbumIntent;
    this.albumAuthors = albumAuthors == null ? new ArrayList<String>() : albumAuthors;
    this.singerIntents = singerIntents == null ? new ArrayList<String>() : singerIntents;
    this.songAuthors = songAuthors == null ? new ArrayList<String>() : songAuthors;
  }

  public SongDetail() {
    this(null, null, null, null, null, null);
  }

  /**
   * Compares only author, originAlbum, originAlbumCover, albumAuthors and songAuthors, so two
   * details that differ only in their intents are equal; hashCode uses the same five fields.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) return true;
    if (!(object instanceof SongDetail)) return false;
    SongDetail that = (SongDetail) object;
    if (author != null ? !author.equals(that.author) : that.author != null) return false;
    if (originAlbum != null ? !originAlbum.equals(that.originAlbum) : that.originAlbum != null)
      return false;
    if (originAlbumCover != null ? !originAlbumCover.equals(that.originAlbumCover)
                                 : that.originAlbumCover != null)
      return false;
    if (albumAuthors != null ? !albumAuthors.equals(that.albumAuthors)
                               : that.albumAuthors != null)
      return false;
    if (songAuthors != null ? !songAuthors.equals(that.songAuthors) : that.songAuthors != null)
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = author != null ? author.hashCode() : 0;
    result = 31 * result + (originAlbum != null ? originAlbum.hashCode() : 0);
    result = 31 * result + (originAlbumCover != null ? originAlbumCover.hashCode() : 0);
    result = 31 * result + (albumAuthors != null ? albumAuthors.hashCode() : 0);
    result = 31 * result + (songAuthors != null ? songAuthors.hashCode() : 0);
    return result;
  }

  /**
   * Reads fields in the exact order writeToParcel writes them; authorsNameCache is not part of the
   * parcel, so it is rebuilt on the first getAuthorsName call.
   */
  private SongDetail(Parcel in) {
    author = in.readString();
    originAlbum = in.readString();
    originAlbumCover = in.readString();
    singerIntent = in.readString();
    originAlbumIntent = in.readString();
    albumAuthors = new ArrayList<String>();
    in.readStringList(albumAuthors);
    songAuthors = new ArrayList<String>();
    in.readStringList(songAuthors);
    singerIntents = new ArrayList<String>();
    in.readStringList(singerIntents);
  }

  public static final Creator<SongDetail> CREATOR = new Creator<SongDetail>() {
    public SongDetail createFromParcel(Parcel in) {
      return new SongDetail(in);
    }

    public SongDetail[] newArray(int size) {
      return new SongDetail[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(author);
    dest.writeString(originAlbum);
    dest.writeString(originAlbumCover);
    dest.writeString(singerIntent);
    dest.writeString(originAlbumIntent);
    dest.writeStringList(albumAuthors);
    dest.writeStringList(songAuthors);
    dest.writeStringList(singerIntents);
  }

  /**
   * The first call fixes the result, so later changes to either list are not reflected. Album
   * authors [A, B] and song authors [C] give "A, B(C)", and song authors [C] alone give "(C)". Two
   * empty lists give "", which is also cached because it is non-null.
   */
  public String getAuthorsName() {
    if (authorsNameCache != null) return authorsNameCache;
    StringBuilder builder = new StringBuilder();
    if (!albumAuthors.isEmpty()) {
      builder.append(TextUtils.join(", ", albumAuthors));
    }
    if (!songAuthors.isEmpty()) {
      builder.append("(").append(TextUtils.join(", ", songAuthors)).append(")");
    }
    authorsNameCache = builder.toString();
    return authorsNameCache;
  }

  private static final long serialVersionUID = -4548056308131856266L;
}
