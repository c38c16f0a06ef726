/*
 * Labels for why a change happened; EnvironmentManager only stores and returns one. Like PlayMode,
 * it is parcelled as its name() string and rebuilt with valueOf, so a name the reading side lacks
 * throws IllegalArgumentException instead of being mapped by position.
 */
package com.brarofen.plugin.walkman.controller;

import android.os.Parcel;
import android.os.Parcelable;

public enum Reason implements Parcelable {

  CLIENT_EVENT,
  INTERNAL_EVENT,
  ERROR,
  AUDIO_FOCUS,
  PHONE_CALL,
  NOISY,
  HEADSET,
  MEDIA_UNMOUNTED,
  NETWORK_OFF,
  NETWORK_2G,
  NETWORK_WIFI,
  NO_BUFFER;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(name());
  }

  public static final Parcelable.Creator<Reason> CREATOR = new Parcelable.Creator<Reason>() {

    @Override
    public Reason createFromParcel(Parcel in) {
      return fromParcel(in);
    }

    @Override
    public Reason[] newArray(int size) {
      return newReasonArray(size);
    }

    public Reason fromParcel(Parcel in) {
      return Reason.valueOf(in.readString());
    }

    public Reason[] newReasonArray(int size) {
      return new Reason[size];
    }
  };
}
