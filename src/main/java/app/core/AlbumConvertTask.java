/*
 * Converts the album held by the connect callback into the service's Album off the main thread,
 * then asks the service to play it from the callback's position. doInBackground times
 * AlbumConverter.toAlbum and logs the cost. onPostExecute starts playback on the service itself
 * when its state is OFF, and through its data control otherwise.
 */
package app.core;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.brarofen.base.log.Log;
import com.brarofen.plugin.walkman.aidl.IWalkmanService;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.model.Album;

class AlbumConvertTask extends AsyncTask<Object, Void, Album> {
  final PlayAlbumConnectCallback parent;
  final IWalkmanService service;

  AlbumConvertTask(PlayAlbumConnectCallback parent, IWalkmanService service) {
    this.parent = parent;
    this.service = service;
  }

  @Override
  protected Album doInBackground(Object[] params) {
    return convertAlbum(params);
  }

  @Override
  protected void onPostExecute(Album convertedAlbum) {
    deliverAlbum(convertedAlbum);
  }

  protected Album convertAlbum(Object[] params) {
    long start = System.currentTimeMillis();
    Album convertedAlbum = AlbumConverter.toAlbum(parent.album);
    long cost = System.currentTimeMillis() - start;
    Log.d("WalkmanManager", "convert cost :" + cost);
    return convertedAlbum;
  }

  protected void deliverAlbum(Album convertedAlbum) {
    super.onPostExecute(convertedAlbum);
    // A null service skips delivery; a RemoteException is printed and the album is dropped.
    if (service != null) {
      try {
        if (service.getState() == State.OFF) {
          service.playAlbum(convertedAlbum, parent.position);
        } else {
          service.getDataControl().playAlbum(convertedAlbum, parent.position);
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }
}
