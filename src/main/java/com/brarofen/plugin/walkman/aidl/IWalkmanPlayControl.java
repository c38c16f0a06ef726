package com.brarofen.plugin.walkman.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.brarofen.plugin.walkman.controller.PlayMode;

/**
 * Transport commands of the player. seekTo takes seconds.
 */
public interface IWalkmanPlayControl extends IInterface
{
    /**
     * The service side of the transport commands.
     */
    public static abstract class Stub extends Binder implements IWalkmanPlayControl
    {
        static class Proxy implements IWalkmanPlayControl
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

            public void play() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void pause() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void next() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void previous() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void stop() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void resume() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void seekTo(int seconds) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                    data.writeInt(seconds);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public PlayMode getPlayMode() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                PlayMode result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt())
                    {
                        result = PlayMode.CREATOR.createFromParcel(reply);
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

            public void setPlayMode(PlayMode playMode) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                    if (playMode != null)
                    {
                        data.writeInt(1);
                        playMode.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(9, data, reply, 0);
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
            attachInterface(this, "com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
        }

        public static IWalkmanPlayControl asInterface(IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
            if (localInterface != null && localInterface instanceof IWalkmanPlayControl)
            {
                return (IWalkmanPlayControl)localInterface;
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
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                play();
                reply.writeNoException();
                return true;
            }
            case 2:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                pause();
                reply.writeNoException();
                return true;
            }
            case 3:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                next();
                reply.writeNoException();
                return true;
            }
            case 4:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                previous();
                reply.writeNoException();
                return true;
            }
            case 5:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                stop();
                reply.writeNoException();
                return true;
            }
            case 6:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                resume();
                reply.writeNoException();
                return true;
            }
            case 7:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                int seconds = data.readInt();
                seekTo(seconds);
                reply.writeNoException();
                return true;
            }
            case 8:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                PlayMode result = getPlayMode();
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
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                PlayMode playMode;
                if (0 != data.readInt())
                {
                    playMode = PlayMode.CREATOR.createFromParcel(data);
                }
                else
                {
                    playMode = null;
                }
                setPlayMode(playMode);
                reply.writeNoException();
                return true;
            }
            case 1598968902:
                reply.writeString("com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void play() throws RemoteException;
    void pause() throws RemoteException;
    void next() throws RemoteException;
    void previous() throws RemoteException;
    void stop() throws RemoteException;
    void resume() throws RemoteException;
    void seekTo(int seconds) throws RemoteException;
    PlayMode getPlayMode() throws RemoteException;
    void setPlayMode(PlayMode playMode) throws RemoteException;
}
