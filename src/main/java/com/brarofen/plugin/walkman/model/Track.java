/*
 * Describes one playable track: its URI and original URI, provider, duration, source type and two
 * error strings, plus the deprecated local flag. The constructor turns null strings into "" but
 * keeps sourceType as given. The no-argument form is a non-local MEDIA track with duration 0.
 * errorExtra1, errorExtra2 and currSongReadyCost are set only by direct assignment.
 */
package com.brarofen.plugin.walkman.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Track implements Serializable, Parcelable {
  @Deprecated
  public boolean local;

  public String uri;
  public String originUri;
  public String provider;
  public int duration;
  public SongSourceType sourceType;
  public String errorExtra1;
  public String errorExtra2;

  public long currSongReadyCost;

  public Track(boolean local, String uri, String provider, int duration, SongSourceType sourceType, String originUri) {
    this.local = local;
    this.uri = uri == null ? "" : uri;
    this.provider = provider == null ? "" : provider;
    this.duration = duration;
    this.sourceType = sourceType;
    this.originUri = originUri == null ? "" : originUri;
  }

  public Track() {
    this(false, null, null, 0, SongSourceType.MEDIA, null);
  }

  /**
   * Reads in writeToParcel's order: local as an int where 0 is false and anything else is true,
   * then uri, provider, duration, sourceType, originUri and the two error strings.
   */
  private Track(Parcel in) {
    local = in.readInt() == 0 ? false : true;
    uri = in.readString();
    provider = in.readString();
    duration = in.readInt();
    sourceType = SongSourceType.CREATOR.createFromParcel(in);
    originUri = in.readString();
    errorExtra1 = in.readString();
    errorExtra2 = in.readString();
  }

  public static final Creator<Track> CREATOR = new Creator<Track>() {
    public Track createFromParcel(Parcel in) {
      return new Track(in);
    }

    public Track[] newArray(int size) {
      return new Track[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // local is written as 1 for true and 0 for false, which the zero test on the read side turns
    // back into the same boolean.
    if (!this.local) dest.writeInt(0);
    else dest.writeInt(1);
    dest.writeString(uri);
    dest.writeString(provider);
    dest.writeInt(duration);
    sourceType.writeToParcel(dest, flags);
    dest.writeString(originUri);
    dest.writeString(errorExtra1);
    dest.writeString(errorExtra2);
  }

  private static final long serialVersionUID = 7828497778308091509L;
}
