/*
 * Declares the callback interface used to report download events to a listener: start, failure
 * with a message, scan completion with three string lists, completion, and progress as two
 * strings. The listener's side extends Stub, whose onTransact decodes each call and invokes the
 * matching method. The reporting side holds a WebDownloadListenerProxy, which writes the same
 * fields in the same order and sends them through the listener's binder. A listener reaches the
 * reporting side by passing itself to addListener of the control interface, where its binder
 * becomes such a proxy. Each callback passes flags 0, so a slow listener holds up the caller until
 * it returns.
 */
package com.brarofen.p4.webdownload.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IWebDownloadListenerInterface extends IInterface {

  public abstract void onStart(WebDownloadPage webDownloadPage) throws RemoteException;

  public abstract void onFailure(WebDownloadPage webDownloadPage, String msg)
      throws RemoteException;

  public abstract void onScanComplete(WebDownloadPage webDownloadPage, List<String> scanned,
      List<String> failed, List<String> errored) throws RemoteException;

  public abstract void onComplete(WebDownloadPage webDownloadPage) throws RemoteException;

  public abstract void onProgress(WebDownloadPage webDownloadPage, String progress, String queueSize)
      throws RemoteException;

  abstract class Stub extends Binder implements IWebDownloadListenerInterface {
    /**
     * Must match the string the proxy writes and attachInterface registers. Any difference makes
     * enforceInterface reject every call.
     */
    private static final String DESCRIPTOR =
        "com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface";
    /**
     * Consecutive offsets from FIRST_CALL_TRANSACTION, from onStart at +0 to onProgress at +4. The
     * stub's switch and the proxy's transact calls must use the same numbers.
     */
    static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_onScanComplete = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 4;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Same selection as the control interface. A null binder gives null, a Stub in the same
     * process is returned directly, and any other binder is wrapped in a proxy.
     */
    public static IWebDownloadListenerInterface asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && (iin instanceof IWebDownloadListenerInterface)) {
        return (IWebDownloadListenerInterface)iin;
      }
      return new WebDownloadListenerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onStart: {
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          // The presence flag comes first. 0 means the sender passed a null page; any other value
          // means CREATOR reads the page's fields next.
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          this.onStart(webDownloadPage);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onFailure: {
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          // The message is read after the page, in the order the proxy wrote them. A null string
          // written by the proxy comes back as null.
          String msg = data.readString();
          this.onFailure(webDownloadPage, msg);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onScanComplete: {
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          // The three lists are read as scanned, failed, then errored. createStringArrayList
          // builds a new ArrayList, or returns null when the sender wrote a null list.
          List<String> scanned = data.createStringArrayList();
          List<String> failed = data.createStringArrayList();
          List<String> errored = data.createStringArrayList();
          this.onScanComplete(webDownloadPage, scanned, failed, errored);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onComplete: {
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          this.onComplete(webDownloadPage);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onProgress: {
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          // Progress and queue size travel as strings, not numbers, and are read in the order the
          // proxy wrote them.
          String progress = data.readString();
          String queueSize = data.readString();
          this.onProgress(webDownloadPage, progress, queueSize);
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Reporting-side wrapper around a listener's binder. Each method blocks until the listener
     * returns and rethrows any exception the listener reported.
     */
    static class WebDownloadListenerProxy implements IWebDownloadListenerInterface {
      private IBinder binder;

      WebDownloadListenerProxy(IBinder binder) {
        this.binder = binder;
      }

      @Override
      public IBinder asBinder() {
        return binder;
      }

      @Override
      public void onStart(WebDownloadPage webDownloadPage) throws RemoteException {
        // The pooled Parcels are returned in finally even when transact throws, for example with a
        // RemoteException when the listener's process has died.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if (webDownloadPage != null) {
            _data.writeInt(1);
            webDownloadPage.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          binder.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onFailure(WebDownloadPage webDownloadPage, String msg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if (webDownloadPage != null) {
            _data.writeInt(1);
            webDownloadPage.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeString(msg);
          binder.transact(Stub.TRANSACTION_onFailure, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onScanComplete(WebDownloadPage webDownloadPage, List<String> scanned,
          List<String> failed, List<String> errored) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if (webDownloadPage != null) {
            _data.writeInt(1);
            webDownloadPage.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // This order must mirror the stub's three createStringArrayList calls. Swapping two
          // lists would silently swap their meaning on the listener's side.
          _data.writeStringList(scanned);
          _data.writeStringList(failed);
          _data.writeStringList(errored);
          binder.transact(Stub.TRANSACTION_onScanComplete, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onComplete(WebDownloadPage webDownloadPage) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if (webDownloadPage != null) {
            _data.writeInt(1);
            webDownloadPage.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          binder.transact(Stub.TRANSACTION_onComplete, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onProgress(WebDownloadPage webDownloadPage, String progress, String queueSize)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if (webDownloadPage != null) {
            _data.writeInt(1);
            webDownloadPage.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Written after the page and in this order, because the stub reads progress first and
          // queueSize second.
          _data.writeString(progress);
          _data.writeString(queueSize);
          binder.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
