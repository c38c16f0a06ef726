/*
 * Playback order modes, sent through a Parcel by constant name: writeToParcel writes name() and
 * CREATOR reads it back with valueOf. Reordering the constants is therefore harmless, but renaming
 * one makes valueOf throw IllegalArgumentException for the old name.
 */
package com.brarofen.plugin.walkman.controller;

import android.os.Parcel;
import android.os.Parcelable;

public enum PlayMode implements Parcelable {

  LIST,
  LIST_LOOP,
  RANDOM,
  SINGLE_LOOP;



  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(name());
  }

  public static final Parcelable.Creator<PlayMode> CREATOR = new Parcelable.Creator<PlayMode>() {

    @Override
    public PlayMode createFromParcel(Parcel in) {
      return fromParcel(in);
    }

    @Override
    public PlayMode[] newArray(int size) {
      return newModeArray(size);
    }

    public PlayMode fromParcel(Parcel in) {
      return PlayMode.valueOf(in.readString());
    }

    public PlayMode[] newModeArray(int size) {
      return new PlayMode[size];
    }
  };
}
