package com.brarofen.plugin.walkman.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told when the host's liked songs change.
 */
public interface ILikeListener extends IInterface
{
    /**
     * The receiving side of the like changes.
     */
    public static abstract class Stub extends Binder implements ILikeListener
    {
        static class Proxy implements ILikeListener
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

            public void onLikesChanged(long[] ids) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.ILikeListener");
                    data.writeLongArray(ids);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onLiked(long songId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.ILikeListener");
                    data.writeLong(songId);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onUnliked(long songId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.ILikeListener");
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
        }

        public Stub()
        {
            attachInterface(this, "com.brarofen.plugin.walkman.aidl.ILikeListener");
        }

        public static ILikeListener asInterface(IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.brarofen.plugin.walkman.aidl.ILikeListener");
            if (localInterface != null && localInterface instanceof ILikeListener)
            {
                return (ILikeListener)localInterface;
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
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeListener");
                long[] ids = data.createLongArray();
                onLikesChanged(ids);
                reply.writeNoException();
                return true;
            }
            case 2:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeListener");
                long songId = data.readLong();
                onLiked(songId);
                reply.writeNoException();
                return true;
            }
            case 3:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeListener");
                long songId = data.readLong();
                onUnliked(songId);
                reply.writeNoException();
                return true;
            }
            case 1598968902:
                reply.writeString("com.brarofen.plugin.walkman.aidl.ILikeListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onLikesChanged(long[] ids) throws RemoteException;
    void onLiked(long songId) throws RemoteException;
    void onUnliked(long songId) throws RemoteException;
}
