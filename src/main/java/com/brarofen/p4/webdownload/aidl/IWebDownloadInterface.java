/*
 * Declares a Binder interface for controlling page downloads: start, pause, resume and cancel a
 * page, ask whether it is queued or how far it has got, and register or remove listener callbacks.
 * On the receiving side, Stub.onTransact checks the interface token, decodes each argument from
 * the incoming Parcel and calls the matching abstract method. It then writes a no-exception marker
 * and any result to the reply. On the calling side, WebDownloadInterfaceProxy writes the token and
 * arguments in the same order, calls transact with the matching code, and reads the marker and
 * result back. Both sides must agree on the transaction codes and the argument order, because a
 * Parcel carries values without names.
 */
package com.brarofen.p4.webdownload.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebDownloadInterface extends IInterface {

  public abstract void start(WebDownloadPage webDownloadPage) throws RemoteException;

  public abstract void addListener(IWebDownloadListenerInterface listener) throws RemoteException;

  public abstract void removeListener(IWebDownloadListenerInterface listener) throws RemoteException;

  public abstract void pause(WebDownloadPage webDownloadPage) throws RemoteException;

  public abstract void resume(WebDownloadPage webDownloadPage) throws RemoteException;

  public abstract void cancel(WebDownloadPage webDownloadPage) throws RemoteException;

  public abstract boolean isQueued(WebDownloadPage webDownloadPage) throws RemoteException;

  public abstract long getProgress(WebDownloadPage webDownloadPage) throws RemoteException;

  abstract class Stub extends Binder implements IWebDownloadInterface {
    /**
     * The proxy writes this token first and enforceInterface checks it on arrival. attachInterface
     * and queryLocalInterface also use it as their key, so both processes must use the identical
     * string.
     */
    private static final String DESCRIPTOR =
        "com.brarofen.p4.webdownload.aidl.IWebDownloadInterface";
    /**
     * Codes are consecutive offsets from FIRST_CALL_TRANSACTION: start is +0 and getProgress is
     * +7. Renumbering on one side only would send calls to the wrong method.
     */
    static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_removeListener = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_isQueued = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_getProgress = IBinder.FIRST_CALL_TRANSACTION + 7;

    public Stub() {
      // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder returns it
      // directly and asInterface can skip the proxy for callers in the same process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A binder whose local interface is present and implements this type
     * is returned as-is, so calls are plain method calls. Any other binder is wrapped in a new
     * proxy that marshals every call.
     */
    public static IWebDownloadInterface asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && (iin instanceof IWebDownloadInterface)) {
        return (IWebDownloadInterface)iin;
      }
      return new WebDownloadInterfaceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        // INTERFACE_TRANSACTION asks which interface this binder implements. The answer is the
        // descriptor string, and no token check is done first.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_start: {
          // Reads the token the proxy wrote first and rejects a mismatch before any argument is
          // read.
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          // The leading int is a presence flag. 0 means the caller passed null; any other value
          // means a page's fields follow and CREATOR reads them.
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          this.start(webDownloadPage);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addListener: {
          data.enforceInterface(DESCRIPTOR);
          IWebDownloadListenerInterface listener;
          // The listener arrives as a binder. asInterface gives the caller's own object if it
          // lives in this process, null if no binder was sent, and otherwise a proxy whose calls
          // travel back to the caller.
          listener = IWebDownloadListenerInterface.Stub.asInterface(data.readStrongBinder());
          this.addListener(listener);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeListener: {
          data.enforceInterface(DESCRIPTOR);
          IWebDownloadListenerInterface listener;
          listener = IWebDownloadListenerInterface.Stub.asInterface(data.readStrongBinder());
          this.removeListener(listener);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_pause: {
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          this.pause(webDownloadPage);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_resume: {
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          this.resume(webDownloadPage);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_cancel: {
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          this.cancel(webDownloadPage);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isQueued: {
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          boolean result = this.isQueued(webDownloadPage);
          reply.writeNoException();
          // The boolean crosses as an int, 1 for true and 0 for false. The proxy reads any nonzero
          // value as true.
          reply.writeInt(result ? 1 : 0);
          return true;
        }
        case TRANSACTION_getProgress: {
          data.enforceInterface(DESCRIPTOR);
          WebDownloadPage webDownloadPage;
          if (0 != data.readInt()) {
            webDownloadPage = WebDownloadPage.CREATOR.createFromParcel(data);
          } else {
            webDownloadPage = null;
          }
          long progress = this.getProgress(webDownloadPage);
          reply.writeNoException();
          // The no-exception marker must precede the result, because the proxy calls readException
          // before readLong.
          reply.writeLong(progress);
          return true;
        }
      }
      // Codes not handled above fall back to Binder's own handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Calling-side implementation that holds the remote binder. Every call passes flags 0, so it
     * is synchronous and blocks until the remote method has returned.
     */
    static class WebDownloadInterfaceProxy implements IWebDownloadInterface {
      private IBinder binder;

      WebDownloadInterfaceProxy(IBinder binder) {
        this.binder = binder;
      }

      @Override
      public IBinder asBinder() {
        // Returns the wrapped remote binder rather than this proxy, so passing the proxy on to
        // another process sends the original binder.
        return binder;
      }

      @Override
      public void start(WebDownloadPage webDownloadPage) throws RemoteException {
        // Both Parcels come from the shared pool. The finally block returns them even when
        // transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Writes the presence flag the stub expects: 1 followed by the page's fields, or 0 alone
          // for null.
          if (webDownloadPage != null) {
            data.writeInt(1);
            webDownloadPage.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          binder.transact(Stub.TRANSACTION_start, data, reply, 0);
          // Rethrows any exception the remote side recorded in the reply. After a no-exception
          // marker it just consumes the marker.
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void addListener(IWebDownloadListenerInterface listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null listener is sent as a null binder, and the stub's asInterface turns that back
          // into null.
          data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
          binder.transact(Stub.TRANSACTION_addListener, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void removeListener(IWebDownloadListenerInterface listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
          binder.transact(Stub.TRANSACTION_removeListener, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void pause(WebDownloadPage webDownloadPage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (webDownloadPage != null) {
            data.writeInt(1);
            webDownloadPage.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          binder.transact(Stub.TRANSACTION_pause, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void resume(WebDownloadPage webDownloadPage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (webDownloadPage != null) {
            data.writeInt(1);
            webDownloadPage.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          binder.transact(Stub.TRANSACTION_resume, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void cancel(WebDownloadPage webDownloadPage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (webDownloadPage != null) {
            data.writeInt(1);
            webDownloadPage.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          binder.transact(Stub.TRANSACTION_cancel, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isQueued(WebDownloadPage webDownloadPage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (webDownloadPage != null) {
            data.writeInt(1);
            webDownloadPage.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          binder.transact(Stub.TRANSACTION_isQueued, data, reply, 0);
          reply.readException();
          // Any nonzero int counts as true, matching the stub's 1/0 encoding.
          boolean result = (0 != reply.readInt());
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public long getProgress(WebDownloadPage webDownloadPage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (webDownloadPage != null) {
            data.writeInt(1);
            webDownloadPage.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          binder.transact(Stub.TRANSACTION_getProgress, data, reply, 0);
          reply.readException();
          // The long is read only after readException, in the same order the stub wrote the marker
          // and the value.
          long result = reply.readLong();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
