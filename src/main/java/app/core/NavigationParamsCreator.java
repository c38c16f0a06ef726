/*
 * Parcelable creator for NavigationParams. The raw Creator methods forward to typed helpers that
 * rebuild params from a parcel or allocate an array.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarofen.musicx.manager.navigation.NavigationParams;

public final class NavigationParamsCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel( Parcel parcel )
  {
    return createParams( parcel );
  }

  @Override
  public final Object[] newArray( int i )
  {
    return createParamsArray( i );
  }

  public NavigationParams createParams( Parcel parcel )
  {
    // The second constructor argument is always null here.
    return new NavigationParams( parcel, null );
  }
  
  public NavigationParams[] createParamsArray( int size )
  {
    // Every slot of the returned array is null.
    return new NavigationParams[size];
  }
}
