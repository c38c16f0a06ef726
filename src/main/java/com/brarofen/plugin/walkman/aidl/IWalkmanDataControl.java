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

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException
        {
            switch (i)
            {
            case 1:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                Album album;
                if (0 != parcel.readInt())
                {
                    album = Album.CREATOR.createFromParcel(parcel);
                }
                else
                {
                    album = null;
                }
                int index = parcel.readInt();
                playAlbum(album, index);
                parcel2.writeNoException();
                return true;
            }
            case 2:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                String key = parcel.readString();
                String value = parcel.readString();
                Song song;
                if (0 != parcel.readInt())
                {
                    song = Song.CREATOR.createFromParcel(parcel);
                }
                else
                {
                    song = null;
                }
                setSongSource(key, value, song);
                parcel2.writeNoException();
                return true;
            }
            case 3:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                int index = parcel.readInt();
                removeSong(index);
                parcel2.writeNoException();
                return true;
            }
            case 4:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                int index = parcel.readInt();
                playAt(index);
                parcel2.writeNoException();
                return true;
            }
            case 5:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                Song song;
                if (0 != parcel.readInt())
                {
                    song = Song.CREATOR.createFromParcel(parcel);
                }
                else
                {
                    song = null;
                }
                enqueue(song);
                parcel2.writeNoException();
                return true;
            }
            case 6:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                Song result = getCurrentSong();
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
            case 7:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                int result = getCurrentIndex();
                parcel2.writeNoException();
                parcel2.writeInt(result);
                return true;
            }
            case 8:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                Album result = getCurrentAlbum();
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
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                int result = getPosition();
                parcel2.writeNoException();
                parcel2.writeInt(result);
                return true;
            }
            case 10:
            {
                parcel.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                Track result = getCurrentTrack();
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
            case 1598968902:
                parcel2.writeString("com.brarofen.plugin.walkman.aidl.IWalkmanDataControl");
                return true;
            default:
                return super.onTransact(i, parcel, parcel2, i2);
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
