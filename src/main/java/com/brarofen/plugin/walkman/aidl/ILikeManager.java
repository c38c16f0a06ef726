package com.brarofen.plugin.walkman.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The host app's liked songs, as the player asks for them.
 */
public interface ILikeManager extends IInterface
{
    /**
     * The host side; the app implements it over its own liked list.
     */
    public static abstract class Stub extends Binder implements ILikeManager
    {
        static class Proxy implements ILikeManager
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

            public boolean isLiked(long songId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.ILikeManager");
                    data.writeLong(songId);
                    this.mRemote.transact(1, data, reply, 0);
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

            public void registerListener(ILikeListener listener) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.ILikeManager");
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void like(long songId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.ILikeManager");
                    data.writeLong(songId);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unlike(long songId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.ILikeManager");
                    data.writeLong(songId);
                    this.mRemote.transact(4, data, reply, 0);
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
            attachInterface(this, "com.brarofen.plugin.walkman.aidl.ILikeManager");
        }

        public static ILikeManager asInterface(IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.brarofen.plugin.walkman.aidl.ILikeManager");
            if (localInterface != null && localInterface instanceof ILikeManager)
            {
                return (ILikeManager)localInterface;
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
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeManager");
                long songId = parcel.readLong();
                boolean result = isLiked(songId);
                parcel2.writeNoException();
                parcel2.writeInt(result ? 1 : 0);
                return true;
            }
            case 2:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeManager");
                ILikeListener listener = ILikeListener.Stub.asInterface(parcel.readStrongBinder());
                registerListener(listener);
                parcel2.writeNoException();
                return true;
            }
            case 3:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeManager");
                long songId = parcel.readLong();
                like(songId);
                parcel2.writeNoException();
                return true;
            }
            case 4:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeManager");
                long songId = parcel.readLong();
                unlike(songId);
                parcel2.writeNoException();
                return true;
            }
            case 1598968902:
                parcel2.writeString("com.brarofen.plugin.walkman.aidl.ILikeManager");
                return true;
            default:
                return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

    boolean isLiked(long songId) throws RemoteException;
    void registerListener(ILikeListener listener) throws RemoteException;
    void like(long songId) throws RemoteException;
    void unlike(long songId) throws RemoteException;
}
