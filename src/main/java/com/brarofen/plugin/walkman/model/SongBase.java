/*
 * Holds a song's playable data: its name, client identifiers, a duration, string extras and a list
 * of SongSource entries, plus the deprecated urls map and uri. Null strings passed to the
 * constructor become "" and null collections keep their empty defaults. The protected no-argument
 * form yields an all-empty instance with duration 0, which Song uses as its fallback. equals and
 * hashCode cover the same eight fields, so they stay consistent. The parcel form writes each
 * collection as a count followed by its entries, and the Parcel constructor reads everything back
 * in that order.
 */
package com.brarofen.plugin.walkman.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SongBase implements Serializable, Parcelable {
  public String name;
  @Deprecated
  public LinkedHashMap<String, String> urls = new LinkedHashMap<String, String>();
  @Deprecated
  public String uri;
  public String clientSource;
  public String clientKey;
  public int duration;
  public Map<String, String> extra = new HashMap<String, String>();

  public List<SongSource> sources = new ArrayList<SongSource>();

  public SongBase(String name, LinkedHashMap<String, String> urls, String uri, String clientSource,
      String clientKey, int duration, Map<String, String> extra, List<SongSource> sources) {
    this.name = name == null ? "" : name;
    if (urls != null) this.urls = urls;
    this.uri = uri == null ? "" : uri;
    this.clientSource = clientSource == null ? "" : clientSource;
    this.clientKey = clientKey == null ? "" : clientKey;
    this.duration = duration;
    if (extra != null) this.extra = extra;
    if (sources != null) this.sources = sources;
  }

  protected SongBase() {
    this(null, null, null, null, null, 0, null, null);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SongBase)) return false;
    SongBase that = (SongBase) o;
    if (duration != that.duration) return false;
    if (clientKey != null ? !clientKey.equals(that.clientKey) : that.clientKey != null)
      return false;
    if (clientSource != null ? !clientSource.equals(that.clientSource) : that.clientSource != null)
      return false;
    if (extra != null ? !extra.equals(that.extra) : that.extra != null) return false;
    if (name != null ? !name.equals(that.name) : that.name != null) return false;
    // SongSource does not override equals, so this list comparison matches only when both lists
    // hold the same SongSource instances in the same order.
    if (sources != null ? !sources.equals(that.sources) : that.sources != null) return false;
    if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;
    if (urls != null ? !urls.equals(that.urls) : that.urls != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (urls != null ? urls.hashCode() : 0);
    result = 31 * result + (uri != null ? uri.hashCode() : 0);
    result = 31 * result + (clientSource != null ? clientSource.hashCode() : 0);
    result = 31 * result + (clientKey != null ? clientKey.hashCode() : 0);
    result = 31 * result + duration;
    result = 31 * result + (extra != null ? extra.hashCode() : 0);
    result = 31 * result + (sources != null ? sources.hashCode() : 0);
    return result;
  }

  /**
   * The collections are already empty from their field initializers; for example, urls holding
   * {"a" -> "x"} parcels as the name, the int 1, "a", "x", then uri.
   */
  private SongBase(Parcel in) {
    name = in.readString();
    int mapSize = in.readInt();
    for (int i = 0; i < mapSize; i++) {
      String key = in.readString();
      String value = in.readString();
      urls.put(key, value);
    }
    uri = in.readString();
    clientSource = in.readString();
    clientKey = in.readString();
    duration = in.readInt();
    int extraSize = in.readInt();
    for (int i = 0; i < extraSize; i++) {
      String key = in.readString();
      String value = in.readString();
      extra.put(key, value);
    }
    int sourceSize = in.readInt();
    for (int i = 0; i < sourceSize; i++) {
      sources.add(SongSource.CREATOR.createFromParcel(in));
    }
  }

  public static final Creator<SongBase> CREATOR = new Creator<SongBase>() {
    public SongBase createFromParcel(Parcel in) {
      return new SongBase(in);
    }

    public SongBase[] newArray(int size) {
      return new SongBase[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeInt(urls.size());
    for (String key : urls.keySet()) {
      dest.writeString(key);
      dest.writeString(urls.get(key));
    }
    dest.writeString(uri);
    dest.writeString(clientSource);
    dest.writeString(clientKey);
    dest.writeInt(duration);
    dest.writeInt(extra.size());
    for (String key : extra.keySet()) {
      String value = extra.get(key);
      dest.writeString(key);
      dest.writeString(value);
    }
    // Each source writes itself inline with no null marker, so SongSource.CREATOR on the reading
    // side must consume exactly what it writes.
    dest.writeInt(sources.size());
    for (int i = 0; i < sources.size(); i++) {
      sources.get(i).writeToParcel(dest, flags);
    }
  }

  private static final long serialVersionUID = 3874005051310149835L;
}
