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

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException
        {
            switch (i)
            {
            case 1:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                start();
                parcel2.writeNoException();
                return true;
            }
            case 2:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                Album album;
                if (0 != parcel.readInt())
                {
                    album = Album.CREATOR.createFromParcel(parcel);
                }
                else
                {
                    album = null;
                }
                int startIndex = parcel.readInt();
                playAlbum(album, startIndex);
                parcel2.writeNoException();
                return true;
            }
            case 3:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                release();
                parcel2.writeNoException();
                return true;
            }
            case 4:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                IWalkmanPlayControl result = getPlayControl();
                parcel2.writeNoException();
                parcel2.writeStrongBinder(result != null ? result.asBinder() : null);
                return true;
            }
            case 5:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                IWalkmanDataControl result = getDataControl();
                parcel2.writeNoException();
                parcel2.writeStrongBinder(result != null ? result.asBinder() : null);
                return true;
            }
            case 6:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                IWalkmanObserver observer = IWalkmanObserver.Stub.asInterface(parcel.readStrongBinder());
                registerObserver(observer);
                parcel2.writeNoException();
                return true;
            }
            case 7:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                IWalkmanObserver observer = IWalkmanObserver.Stub.asInterface(parcel.readStrongBinder());
                unregisterObserver(observer);
                parcel2.writeNoException();
                return true;
            }
            case 8:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                State result = getState();
                parcel2.writeNoException();
                if (result != null)
                {
                    parcel2.writeInt(1);
                    result.writeToParcel(parcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    parcel2.writeInt(0);
                }
                return true;
            }
            case 9:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                boolean result = isWidgetNoHome();
                parcel2.writeNoException();
                parcel2.writeInt(result ? 1 : 0);
                return true;
            }
            case 10:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                boolean enabled = (0 != parcel.readInt());
                setWidgetNoHome(enabled);
                parcel2.writeNoException();
                return true;
            }
            case 11:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                ILikeManager likeManager = ILikeManager.Stub.asInterface(parcel.readStrongBinder());
                setLikeManager(likeManager);
                parcel2.writeNoException();
                return true;
            }
            case 1598968902:
                parcel2.writeString("com.brarofen.plugin.walkman.aidl.IWalkmanService");
                return true;
            default:
                return super.onTransact(i, parcel, parcel2, i2);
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
