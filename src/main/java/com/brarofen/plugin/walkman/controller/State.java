/*
 * Player states from OFF to PLAYING, sent through a Parcel as the constant's name() string.
 * CREATOR rebuilds the value with valueOf, so the order of the constants does not matter, but the
 * names must match on both sides or reading throws IllegalArgumentException.
 */
package com.brarofen.plugin.walkman.controller;

import android.os.Parcel;
import android.os.Parcelable;

public enum State implements Parcelable {

  OFF, IDLE, PREPARING, PAUSE, PLAYING;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(name());
  }

  public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {

    @Override
    public State createFromParcel(Parcel in) {
      return fromParcel(in);
    }

    @Override
    public State[] newArray(int size) {
      return newStateArray(size);
    }

    public State fromParcel(Parcel in) {
      return State.valueOf(in.readString());
    }

    public State[] newStateArray(int size) {
      return new State[size];
    }

  };
}
