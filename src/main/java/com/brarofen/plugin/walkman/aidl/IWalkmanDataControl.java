package com.brarofen.plugin.walkman.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.Track;

/**
 * The play queue of the player: album, songs and what is playing. getPosition is in seconds.
 */
public interface IWalkmanDataControl extends IInterface
{
    /**
     * The service side of the queue.
     */
    public static abstract class Stub extends Binder implements IWalkmanDataControl
    {
        static class Proxy implements IWalkmanDataControl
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

            public void playAlbum(Album album, int index) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                    if (album != null)
                    {
                        data.writeInt(1);
                        album.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(index);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setSongSource(String key, String value, Song song) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                    data.writeString(key);
                    data.writeString(value);
                    if (song != null)
                    {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void removeSong(int index) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                    data.writeInt(index);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void playAt(int index) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                    data.writeInt(index);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void enqueue(Song song) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                    if (song != null)
                    {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public Song getCurrentSong() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Song result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt())
                    {
                        result = Song.CREATOR.createFromParcel(reply);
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

            public int getCurrentIndex() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public Album getCurrentAlbum() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Album result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt())
                    {
                        result = Album.CREATOR.createFromParcel(reply);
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

            public int getPosition() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public Track getCurrentTrack() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Track result;
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt())
                    {
                        result = Track.CREATOR.createFromParcel(reply);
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
        }

        public Stub()
        {
            attachInterface(this, "com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
        }

        public static IWalkmanDataControl asInterface(IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
            if (localInterface != null && localInterface instanceof IWalkmanDataControl)
            {
                return (IWalkmanDataControl)localInterface;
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
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                Album album;
                if (0 != data.readInt())
                {
                    album = Album.CREATOR.createFromParcel(data);
                }
                else
                {
                    album = null;
                }
                int index = data.readInt();
                playAlbum(album, index);
                reply.writeNoException();
                return true;
            }
            case 2:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                String key = data.readString();
                String value = data.readString();
                Song song;
                if (0 != data.readInt())
                {
                    song = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song = null;
                }
                setSongSource(key, value, song);
                reply.writeNoException();
                return true;
            }
            case 3:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                int index = data.readInt();
                removeSong(index);
                reply.writeNoException();
                return true;
            }
            case 4:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                int index = data.readInt();
                playAt(index);
                reply.writeNoException();
                return true;
            }
            case 5:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                Song song;
                if (0 != data.readInt())
                {
                    song = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song = null;
                }
                enqueue(song);
                reply.writeNoException();
                return true;
            }
            case 6:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                Song result = getCurrentSong();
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
            case 7:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                int result = getCurrentIndex();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 8:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                Album result = getCurrentAlbum();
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
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                int result = getPosition();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 10:
            {
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                Track result = getCurrentTrack();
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
            case 1598968902:
                reply.writeString("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void playAlbum(Album album, int index) throws RemoteException;
    void setSongSource(String key, String value, Song song) throws RemoteException;
    void removeSong(int index) throws RemoteException;
    void playAt(int index) throws RemoteException;
    void enqueue(Song song) throws RemoteException;
    Song getCurrentSong() throws RemoteException;
    int getCurrentIndex() throws RemoteException;
    Album getCurrentAlbum() throws RemoteException;
    int getPosition() throws RemoteException;
    Track getCurrentTrack() throws RemoteException;
}
