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

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            case 1:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeManager");
                long songId = data.readLong();
                boolean result = isLiked(songId);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 2:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeManager");
                ILikeListener listener = ILikeListener.Stub.asInterface(data.readStrongBinder());
                registerListener(listener);
                reply.writeNoException();
                return true;
            }
            case 3:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeManager");
                long songId = data.readLong();
                like(songId);
                reply.writeNoException();
                return true;
            }
            case 4:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.ILikeManager");
                long songId = data.readLong();
                unlike(songId);
                reply.writeNoException();
                return true;
            }
            case 1598968902:
                reply.writeString("com.brarofen.plugin.walkman.aidl.ILikeManager");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    boolean isLiked(long songId) throws RemoteException;
    void registerListener(ILikeListener listener) throws RemoteException;
    void like(long songId) throws RemoteException;
    void unlike(long songId) throws RemoteException;
}
