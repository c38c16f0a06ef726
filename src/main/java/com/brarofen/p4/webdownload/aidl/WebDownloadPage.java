/*
 * Carries a download's url and type across processes as two strings, and acts as a value key
 * through equals and hashCode. writeToParcel writes url then type, and the Parcel constructor
 * reads them back in that order. CREATOR is the factory the binder stubs use to read a page.
 */
package com.brarofen.p4.webdownload.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarofen.p4.webdownload.WebDownloadType;

import app.core.WebDownloadPageCreator;

public class WebDownloadPage implements Parcelable {
  public static final Creator<WebDownloadPage> CREATOR = new WebDownloadPageCreator();

  public String url;
  public String type;

  public WebDownloadPage(String url, WebDownloadType type) {
    this.url = url;
    // Stores the enum constant's name, so the type travels as a plain string. type must not be
    // null here.
    this.type = type.name();
  }

  public WebDownloadPage(Parcel in) {
    this.url = in.readString();
    this.type = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.url);
    dest.writeString(this.type);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof WebDownloadPage) {
      // Equality holds only when this page's url and type are both non-null and equal to the other
      // page's. A page with either field null equals nothing.
      return (this.url != null && this.url.equals(((WebDownloadPage)o).url))
          && (this.type != null && this.type.equals(((WebDownloadPage)o).type));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (this.url == null) {
      return this.type.hashCode();
    }
    if (this.type == null) {
      return 0;
    }
    return this.url.hashCode() + this.type.hashCode();
  }
}
