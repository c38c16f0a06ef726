/*
 * Lists where a song's audio comes from and parcels each constant as its name() string; reading
 * maps the string back with valueOf, which throws IllegalArgumentException for any name not among
 * these five constants.
 */
package com.brarofen.plugin.walkman.model;

import android.os.Parcel;
import android.os.Parcelable;

public enum SongSourceType implements Parcelable {
  LOCAL, MEDIA, PROXY, WEB, WEB_DOWNLOADED;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name());
  }

  public static final Creator<SongSourceType> CREATOR = new Creator<SongSourceType>() {
    @Override
    public SongSourceType createFromParcel(Parcel in) {
      return SongSourceType.valueOf(in.readString());
    }

    @Override
    public SongSourceType[] newArray(int size) {
      return new SongSourceType[size];
    }
  };
}
