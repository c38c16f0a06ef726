/*
 * Describes one place a song can be played from: a SongSourceType, the original and resolved URIs,
 * a list of string params and a provider name. The constructor keeps the type as given, turns null
 * strings into "" and keeps the default empty params when null is passed. The no-argument form
 * uses MEDIA. audioUriInPage is set only by direct assignment.
 */
package com.brarofen.plugin.walkman.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SongSource implements Serializable, Parcelable {
  public SongSourceType type;
  public String originUri;
  public String uri;
  public List<String> params = new ArrayList<String>();
  public String provider;
  public String audioUriInPage;

  public SongSource(SongSourceType type, String originUri, String uri, List<String> params,
      String provider) {
    this.type = type;
    this.originUri = originUri == null ? "" : originUri;
    this.uri = uri == null ? "" : uri;
    if (params != null) this.params = params;
    this.provider = provider == null ? "" : provider;
  }

  public SongSource() {
    this(SongSourceType.MEDIA, null, null, null, null);
  }

  /**
   * Mirrors writeToParcel: the type as its name string, two URIs, a params count followed by that
   * many strings, then provider.
   */
  private SongSource(Parcel in) {
    type = SongSourceType.CREATOR.createFromParcel(in);
    originUri = in.readString();
    uri = in.readString();
    // A new list replaces the one from the initializer, so params holds only what the parcel
    // carries.
    params = new ArrayList<String>();
    int paramsSize = in.readInt();
    for (int i = 0; i < paramsSize; i++) {
      params.add(in.readString());
    }
    provider = in.readString();
  }

  public static final Creator<SongSource> CREATOR = new Creator<SongSource>() {
    public SongSource createFromParcel(Parcel in) {
      return new SongSource(in);
    }

    public SongSource[] newArray(int size) {
      return new SongSource[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    type.writeToParcel(dest, flags);
    dest.writeString(originUri);
    dest.writeString(uri);
    dest.writeInt(params.size());
    for (int i = 0; i < params.size(); i++) {
      dest.writeString(params.get(i));
    }
    dest.writeString(provider);
  }

  private static final long serialVersionUID = -9208196512936635873L;
}
