/*
 * Pairs a SongBase with a SongDetail as one song, and the constructor substitutes empty instances
 * for null arguments, so both parts exist after construction. Equality and hash code combine the
 * two parts, and the parcel form is the SongBase fields followed directly by the SongDetail
 * fields.
 */
package com.brarofen.plugin.walkman.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Song implements Serializable, Parcelable {
  public SongBase songBase;
  public SongDetail songDetail;

  public Song(SongBase songBase, SongDetail songDetail) {
    if (songBase != null) this.songBase = songBase;
    else this.songBase = new SongBase();
    if (songDetail != null) this.songDetail = songDetail;
    else this.songDetail = new SongDetail();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Song)) return false;
    Song song = (Song) o;
    if (songBase != null ? !songBase.equals(song.songBase) : song.songBase != null) return false;
    if (songDetail != null ? !songDetail.equals(song.songDetail) : song.songDetail != null)
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the usual 31-multiplier combination, with 0 for a null part, over the same two fields
    // that equals compares.
    int result = songBase != null ? songBase.hashCode() : 0;
    result = 31 * result + (songDetail != null ? songDetail.hashCode() : 0);
    return result;
  }

  /**
   * No marker separates the two parts, so they must be read in exactly the order writeToParcel
   * writes them: SongBase first, then SongDetail.
   */
  private Song(Parcel in) {
    songBase = SongBase.CREATOR.createFromParcel(in);
    songDetail = SongDetail.CREATOR.createFromParcel(in);
  }

  public static final Creator<Song> CREATOR = new Creator<Song>() {
    public Song createFromParcel(Parcel in) {
      return new Song(in);
    }

    public Song[] newArray(int size) {
      return new Song[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    songBase.writeToParcel(dest, flags);
    songDetail.writeToParcel(dest, flags);
  }

  private static final long serialVersionUID = 6127205131138244182L;
}
