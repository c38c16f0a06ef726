package com.brarofen.plugin.walkman.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.model.Album;

/**
 * The player service as a client sees it: life cycle, observers and the two controls.
 */
public interface IWalkmanService extends IInterface
{
    /**
     * The service side; WalkmanService implements it and posts state changes to its player thread.
     */
    public static abstract class Stub extends Binder implements IWalkmanService
    {
        static class Proxy implements IWalkmanService
        {
            private IBinder mRemote;

            Proxy(IBinder iBinder)
            {
                this.mRemote = iBinder;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public void start() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void playAlbum(Album album, int startIndex) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    if (album != null)
                    {
                        data.writeInt(1);
                        album.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(startIndex);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void release() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public IWalkmanPlayControl getPlayControl() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IWalkmanPlayControl result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    result = IWalkmanPlayControl.Stub.asInterface(reply.readStrongBinder());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public IWalkmanDataControl getDataControl() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IWalkmanDataControl result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    result = IWalkmanDataControl.Stub.asInterface(reply.readStrongBinder());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void registerObserver(IWalkmanObserver observer) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unregisterObserver(IWalkmanObserver observer) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public State getState() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                State result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt())
                    {
                        result = State.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        result = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public boolean isWidgetNoHome() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void setWidgetNoHome(boolean enabled) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setLikeManager(ILikeManager likeManager) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                    data.writeStrongBinder(likeManager != null ? likeManager.asBinder() : null);
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub()
        {
            attachInterface(this, "com.brarofen.plugin.walkman.aidl.IWalkmanService");
        }

        public static IWalkmanService asInterface(IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
            if (localInterface != null && localInterface instanceof IWalkmanService)
            {
                return (IWalkmanService)localInterface;
            }
            return new Proxy(iBinder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            case 1:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                start();
                reply.writeNoException();
                return true;
            }
            case 2:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                Album album;
                if (0 != data.readInt())
                {
                    album = Album.CREATOR.createFromParcel(data);
                }
                else
                {
                    album = null;
                }
                int startIndex = data.readInt();
                playAlbum(album, startIndex);
                reply.writeNoException();
                return true;
            }
            case 3:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                release();
                reply.writeNoException();
                return true;
            }
            case 4:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                IWalkmanPlayControl result = getPlayControl();
                reply.writeNoException();
                reply.writeStrongBinder(result != null ? result.asBinder() : null);
                return true;
            }
            case 5:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                IWalkmanDataControl result = getDataControl();
                reply.writeNoException();
                reply.writeStrongBinder(result != null ? result.asBinder() : null);
                return true;
            }
            case 6:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                IWalkmanObserver observer = IWalkmanObserver.Stub.asInterface(data.readStrongBinder());
                registerObserver(observer);
                reply.writeNoException();
                return true;
            }
            case 7:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                IWalkmanObserver observer = IWalkmanObserver.Stub.asInterface(data.readStrongBinder());
                unregisterObserver(observer);
                reply.writeNoException();
                return true;
            }
            case 8:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                State result = getState();
                reply.writeNoException();
                if (result != null)
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            case 9:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                boolean result = isWidgetNoHome();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 10:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                boolean enabled = (0 != data.readInt());
                setWidgetNoHome(enabled);
                reply.writeNoException();
                return true;
            }
            case 11:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                ILikeManager likeManager = ILikeManager.Stub.asInterface(data.readStrongBinder());
                setLikeManager(likeManager);
                reply.writeNoException();
                return true;
            }
            case 1598968902:
                reply.writeString("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void start() throws RemoteException;
    void playAlbum(Album album, int startIndex) throws RemoteException;
    void release() throws RemoteException;
    IWalkmanPlayControl getPlayControl() throws RemoteException;
    IWalkmanDataControl getDataControl() throws RemoteException;
    void registerObserver(IWalkmanObserver observer) throws RemoteException;
    void unregisterObserver(IWalkmanObserver observer) throws RemoteException;
    State getState() throws RemoteException;
    boolean isWidgetNoHome() throws RemoteException;
    void setWidgetNoHome(boolean enabled) throws RemoteException;
    void setLikeManager(ILikeManager likeManager) throws RemoteException;
}
