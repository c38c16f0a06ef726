/*
 * Parcelable creator for WebDownloadPage, which lets pages cross the AIDL interface. The raw
 * Creator calls forward to typed helpers.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

public final class WebDownloadPageCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel( Parcel parcel )
  {
    return createPage( parcel );
  }
  
  @Override
  public final Object[] newArray( int size )
  {
    return createPageArray( size );
  }

  public WebDownloadPage createPage( Parcel parcel )
  {
    return new WebDownloadPage(parcel);
  }
  
  public WebDownloadPage[] createPageArray( int size )
  {
    // Every slot of the returned array is null.
    return new WebDownloadPage[size];
  }
}
