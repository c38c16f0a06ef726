/*
 * Process-wide singleton that forwards like, unlike and isLiked requests to a remote ILikeManager
 * once setLikeManager installs one, and fans the manager's change notifications out to locally
 * registered listeners. Until a non-null manager is set, like and unlike do nothing and isLiked
 * returns false. Setting a manager registers the single internal stub with it. Each callback that
 * stub receives is reposted to the main thread, where the listeners are called in registration
 * order. A RemoteException from one listener is printed and does not stop the rest.
 */
package com.brarofen.plugin.walkman.core;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.brarofen.plugin.walkman.aidl.ILikeListener;
import com.brarofen.plugin.walkman.aidl.ILikeManager;

import java.util.ArrayList;
import java.util.List;

public class DelegateLikeManager {

  /**
   * Created lazily by getInstance and kept for the life of the process.
   */
  private static DelegateLikeManager instance;

  private ILikeManager likeManager;
  /**
   * Bound to the main looper, so listeners are always invoked on the main thread, whichever thread
   * delivered the remote callback.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * addListener skips duplicates, so each listener is notified once per event.
   */
  private List<ILikeListener.Stub> listeners = new ArrayList<ILikeListener.Stub>();
  /**
   * The one stub handed to each manager passed to setLikeManager; it only relays events to the
   * listeners list.
   */
  private ILikeListener.Stub listener = new ILikeListener.Stub() {
    @Override
    public void onLikesChanged(final long[] likeIds) throws RemoteException {
      // A null array is dropped before posting, so listeners never receive null from
      // onLikesChanged.
      if (likeIds == null) return;
      handler.post(new Runnable() {
        @Override
        public void run() {
          for (ILikeListener.Stub listener : listeners) {
            try {
              listener.onLikesChanged(likeIds);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }
        }
      });
    }

    @Override
    public void onLiked(final long likeId) throws RemoteException {
      handler.post(new Runnable() {
        @Override
        public void run() {
          for (ILikeListener.Stub listener : listeners) {
            try {
              listener.onLiked(likeId);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }
        }
      });
    }

    @Override
    public void onUnliked(final long likeId) throws RemoteException {
      handler.post(new Runnable() {
        @Override
        public void run() {
          for (ILikeListener.Stub listener : listeners) {
            try {
              listener.onUnliked(likeId);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }
        }
      });
    }
  };

  private DelegateLikeManager() {
  }

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public synchronized static DelegateLikeManager getInstance() {
    if (instance == null) instance = new DelegateLikeManager();
    return instance;
  }

  public boolean isLiked(long likeId) {
    try {
      // Short-circuits to false without a manager, and a RemoteException also yields false, so
      // false means either "not liked" or "could not ask".
      return null != likeManager && likeManager.isLiked(likeId);
    } catch (RemoteException e) {
      e.printStackTrace();
      return false;
    }
  }

  public void addListener(ILikeListener.Stub listener) {
    if (listeners.contains(listener)) return;
    listeners.add(listener);
  }

  public void removeListener(ILikeListener.Stub listener) {
    listeners.remove(listener);
  }

  public void like(long likeId) {
    if (null == likeManager) return;

    try {
      likeManager.like(likeId);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public void unlike(long likeId) {
    if (null == likeManager) return;

    try {
      likeManager.unlike(likeId);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * The field is assigned before the null check, so passing null turns later calls into no-ops. A
   * non-null manager gets the relay stub registered on it.
   */
  public void setLikeManager(ILikeManager likeManager) {
    this.likeManager = likeManager;
    if (null == likeManager) return;

    try {
      likeManager.registerListener(listener);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }
}
