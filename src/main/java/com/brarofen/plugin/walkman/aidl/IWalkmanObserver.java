/*
 * Defines a Binder call contract whose methods carry Song, Album, PlayMode, Reason and Track
 * objects and plain ints from one side to the other, plus one query, getObserverId, that returns a
 * string. A caller gets an IWalkmanObserver from Stub.asInterface, which returns the local object
 * when it lives in the same process or a Proxy that wraps a remote IBinder. Each Proxy method
 * writes the interface token and its arguments into a Parcel and calls transact with a fixed code.
 * The receiving Stub's onTransact switches on that code, checks the token, reads the arguments
 * back in the same order and calls the matching abstract method. Proxy and Stub share no state;
 * they agree only on the descriptor string, one code per method and the argument order, so any
 * change must be made on both sides together.
 */
package com.brarofen.plugin.walkman.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brarofen.plugin.walkman.controller.PlayMode;
import com.brarofen.plugin.walkman.controller.Reason;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.Track;

/**
 * Implementations extend Stub to receive calls, while callers hold either that implementation
 * directly or a Proxy, both through this one interface, so calling code looks the same on either
 * side of a process boundary. Every method declares RemoteException, which a Proxy call raises
 * when the transaction itself fails.
 */
public interface IWalkmanObserver extends IInterface
{
    /**
     * Stub is the receiving end. Its constructor registers the object under the descriptor so
     * queryLocalInterface can find it, and onTransact unpacks incoming parcels into calls on the
     * abstract methods that a subclass provides.
     */
    public static abstract class Stub extends Binder implements IWalkmanObserver
    {
        /**
         * Proxy is the sending end for an object in another process. It holds nothing but the
         * remote IBinder, and every method passes flags 0 to transact, so each call blocks until
         * the remote onTransact has run and written its reply.
         */
        static class Proxy implements IWalkmanObserver
        {
            /**
             * This is the remote binder that every call goes through. It is set once in the
             * constructor and handed out by asBinder, so callers see the remote object rather than
             * the proxy.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder)
            {
                this.mRemote = iBinder;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            /**
             * Sends code 14 with only the interface token and reads back a string. readException
             * runs first, so a failure written by the remote side is rethrown here before the
             * string would be read.
             */
            public String getObserverId() throws RemoteException
            {
                // Both parcels come from Parcel's pool and are given back in the finally block
                // whether transact succeeds or throws. Every Proxy method follows this same
                // obtain, try, recycle pattern.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    // The token must be written first, because the Stub's enforceInterface reads
                    // it first and rejects a parcel whose descriptor differs.
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    this.mRemote.transact(14, data, reply, 0);
                    reply.readException();
                    String state = reply.readString();
                    return state;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A nullable Parcelable is sent as a presence int followed by the object's own fields:
             * 1 and then album.writeToParcel, or just 0 for null. The Stub treats any nonzero int
             * as present, so the flag and the fields must stay next to each other.
             */
            public void onAlbumChanged(Album album) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    if (album != null)
                    {
                        data.writeInt(1);
                        album.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    // Code 10 is the value that case 10 in onTransact sends to onAlbumChanged. The
                    // code, not the method name, picks the receiving method, so changing it on one
                    // side alone routes the call to the wrong method.
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the same presence-flag layout as onAlbumChanged, sent under code 11.
             */
            public void onPlayModeChanged(PlayMode playMode) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    if (playMode != null)
                    {
                        data.writeInt(1);
                        playMode.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments, so the parcel holds only the token. The call still waits for a
             * reply, which lets a remote exception surface here.
             */
            public void onPlayerRelease() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The only difference from onPlayerRelease is code 2, so the receiver tells the two
             * apart by the code alone.
             */
            public void onPlayerReady() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes i and then i2 as plain ints with no presence flag, because primitives cannot
             * be null.
             */
            public void onProgressChanged(int i, int i2) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    data.writeInt(i);
                    data.writeInt(i2);
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * For example, onPrepareFailed(null, 3) writes the token, then 0, then 3; case 4 reads
             * the 0, leaves the song null, and then reads 3 as the int. With a song present the
             * stream is the token, 1, the song's fields, then 3.
             */
            public void onPrepareFailed(Song song, int i) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    if (song != null)
                    {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The layout is the song flag and fields, then i, then the reason flag and fields.
             * Because the int sits between two optional blocks, the receiver can find it only
             * after fully reading the song, so Song's writeToParcel and its CREATOR must handle
             * the same sequence of values.
             */
            public void onStop(Song song, int i, Reason reason) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    if (song != null)
                    {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (reason != null)
                    {
                        data.writeInt(1);
                        reason.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the same three-part layout as onStop and differs only in code 9.
             */
            public void onResume(Song song, int i, Reason reason) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    if (song != null)
                    {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (reason != null)
                    {
                        data.writeInt(1);
                        reason.writeToParcel(data, 0);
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

            /**
             * Uses the same song-then-int layout as onPrepareFailed, sent under code 6.
             */
            public void onPlayOver(Song song, int i) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    if (song != null)
                    {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the same three-part layout as onStop, sent under code 3.
             */
            public void onPreparing(Song song, int i, Reason reason) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    if (song != null)
                    {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (reason != null)
                    {
                        data.writeInt(1);
                        reason.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the same three-part layout as onStop, sent under code 7.
             */
            public void onPause(Song song, int i, Reason reason) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    if (song != null)
                    {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (reason != null)
                    {
                        data.writeInt(1);
                        reason.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes two song-and-int pairs one after the other. For example, onSongSwitched(null,
             * 2, null, 5) sends 0, 2, 0, 5 after the token, and case 15 reads them back as two
             * null songs with ints 2 and 5.
             */
            public void onSongSwitched(Song song, int i, Song song2, int i2) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    if (song != null)
                    {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (song2 != null)
                    {
                        data.writeInt(1);
                        song2.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(i2);
                    this.mRemote.transact(15, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Has the same shape as onStop, except that the second optional object is a Track,
             * which the receiver rebuilds with Track.CREATOR under code 5.
             */
            public void onPlayStart(Song song, int i, Track track) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    if (song != null)
                    {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeInt(i);
                    if (track != null)
                    {
                        data.writeInt(1);
                        track.writeToParcel(data, 0);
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

            /**
             * Sends a single int under code 13, which case 13 reads straight into the call.
             */
            public void onBufferingProgressChanged(int i) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                    data.writeInt(i);
                    this.mRemote.transact(13, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface records this object with the descriptor, so a later queryLocalInterface
         * with the same string returns this object. Without it, asInterface would wrap even a
         * same-process Stub in a Proxy.
         */
        public Stub()
        {
            attachInterface(this, "com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
        }

        /**
         * Returns null for a null binder. If the binder answers queryLocalInterface with an
         * IWalkmanObserver, that object is in this process and calls go to it directly, without
         * any parceling. Otherwise a new Proxy is built around the binder, and because this
         * happens on each call, two calls give two separate Proxy objects.
         */
        public static IWalkmanObserver asInterface(IBinder iBinder)
        {
            IWalkmanObserver iWalkmanObserver;
            if (iBinder == null)
            {
                iWalkmanObserver = null;
            }
            else
            {
                IInterface localInterface = iBinder.queryLocalInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                if (localInterface != null && localInterface instanceof IWalkmanObserver)
                {
                    iWalkmanObserver = (IWalkmanObserver)localInterface;
                }
                else
                {
                    iWalkmanObserver = new Proxy(iBinder);
                }
            }
            return iWalkmanObserver;
        }

        /**
         * A Stub is itself a Binder, so it returns this. That is the object passed to another
         * process, where it shows up as the IBinder that a Proxy wraps.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Runs on the receiving side for each incoming transaction. Each listed case checks the
         * token, reads the arguments in the order the writer used, calls the subclass method,
         * writes the no-exception header that the Proxy's readException expects, and returns true.
         * If the implementation throws, the exception leaves this method before writeNoException
         * is reached.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            boolean handled = false;
            switch (code)
            {
            default:
                // Codes that this switch does not list go to Binder's own handling, and its result
                // becomes the return value.
                handled = super.onTransact(code, data, reply, flags);
                break;
            case 1:
                // enforceInterface throws when the caller wrote a different descriptor, so a
                // parcel meant for another interface is rejected before any argument is read.
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                onPlayerRelease();
                reply.writeNoException();
                handled = true;
                break;
            case 2:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                onPlayerReady();
                reply.writeNoException();
                handled = true;
                break;
            case 3:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                Song song;
                Reason reason;
                // A zero flag means the sender passed null; any other value means a Song follows,
                // and CREATOR reads its fields.
                if (0 != data.readInt())
                {
                    song = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song = null;
                }
                // The position is read between the two optional blocks because Proxy.onPreparing
                // writes it there.
                int position = data.readInt();
                if (0 != data.readInt())
                {
                    reason = Reason.CREATOR.createFromParcel(data);
                }
                else
                {
                    reason = null;
                }
                onPreparing(song, position, reason);
                reply.writeNoException();
                handled = true;
                break;
            case 4:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                Song song2;
                int position2;
                // Case 4 reads only a song and an int, because Proxy.onPrepareFailed writes no
                // reason.
                if (0 != data.readInt())
                {
                    song2 = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song2 = null;
                }
                position2 = data.readInt();
                onPrepareFailed(song2, position2);
                reply.writeNoException();
                handled = true;
                break;
            case 5:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                Song song3;
                int position3;
                Track track;
                // As in case 3, the song must be read completely before the int, or every later
                // read would be out of step.
                if (0 != data.readInt())
                {
                    song3 = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song3 = null;
                }
                // The track block follows the position, matching Proxy.onPlayStart.
                position3 = data.readInt();
                if (0 != data.readInt())
                {
                    track = Track.CREATOR.createFromParcel(data);
                }
                else
                {
                    track = null;
                }
                onPlayStart(song3, position3, track);
                reply.writeNoException();
                handled = true;
                break;
            case 6:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                Song song4;
                int position4;
                // Reads the same song-then-int pair as case 4, here passed to onPlayOver.
                if (0 != data.readInt())
                {
                    song4 = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song4 = null;
                }
                position4 = data.readInt();
                onPlayOver(song4, position4);
                reply.writeNoException();
                handled = true;
                break;
            case 7:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                Song song5;
                int position5;
                Reason reason2;
                if (0 != data.readInt())
                {
                    song5 = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song5 = null;
                }
                position5 = data.readInt();
                // A zero here leaves reason2 null, which matches a Proxy.onPause call that passed
                // a null reason.
                if (0 != data.readInt())
                {
                    reason2 = Reason.CREATOR.createFromParcel(data);
                }
                else
                {
                    reason2 = null;
                }
                onPause(song5, position5, reason2);
                reply.writeNoException();
                handled = true;
                break;
            case 8:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                Song song6;
                int position6;
                Reason reason3;
                if (0 != data.readInt())
                {
                    song6 = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song6 = null;
                }
                // This is read in the same order as Proxy.onStop writes it, using code 8.
                position6 = data.readInt();
                if (0 != data.readInt())
                {
                    reason3 = Reason.CREATOR.createFromParcel(data);
                }
                else
                {
                    reason3 = null;
                }
                onStop(song6, position6, reason3);
                reply.writeNoException();
                handled = true;
                break;
            case 9:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                Song song7;
                int position7;
                Reason reason4;
                if (0 != data.readInt())
                {
                    song7 = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song7 = null;
                }
                // This is read in the same order as Proxy.onResume writes it, using code 9.
                position7 = data.readInt();
                if (0 != data.readInt())
                {
                    reason4 = Reason.CREATOR.createFromParcel(data);
                }
                else
                {
                    reason4 = null;
                }
                onResume(song7, position7, reason4);
                reply.writeNoException();
                handled = true;
                break;
            case 10:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                Album album;
                // Reads the Album flag written by Proxy.onAlbumChanged; zero delivers null to the
                // implementation.
                if (0 != data.readInt())
                {
                    album = Album.CREATOR.createFromParcel(data);
                }
                else
                {
                    album = null;
                }
                onAlbumChanged(album);
                reply.writeNoException();
                handled = true;
                break;
            case 11:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                PlayMode playMode;
                // Reads the PlayMode flag written by Proxy.onPlayModeChanged under the same rule
                // of zero for null.
                if (0 != data.readInt())
                {
                    playMode = PlayMode.CREATOR.createFromParcel(data);
                }
                else
                {
                    playMode = null;
                }
                onPlayModeChanged(playMode);
                reply.writeNoException();
                handled = true;
                break;
            case 12:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                // Java evaluates arguments from left to right, so the first readInt becomes i and
                // the second becomes i2, matching the order in which Proxy.onProgressChanged wrote
                // them.
                onProgressChanged(data.readInt(), data.readInt());
                reply.writeNoException();
                handled = true;
                break;
            case 13:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                // The one int is read directly into the call, with no null flag to check.
                onBufferingProgressChanged(data.readInt());
                reply.writeNoException();
                handled = true;
                break;
            case 14:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                String state = getObserverId();
                // The exception header goes first because Proxy.getObserverId calls readException
                // before readString. Reversing these two writes would make the proxy misread the
                // reply.
                reply.writeNoException();
                reply.writeString(state);
                handled = true;
                break;
            case 15:
                data.enforceInterface("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                Song song8;
                int position8;
                Song song9;
                int position9;
                // The first song and its position are read before the second pair, matching the
                // write order in Proxy.onSongSwitched.
                if (0 != data.readInt())
                {
                    song8 = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song8 = null;
                }
                // If the first song's fields were read incompletely, this int would pick up the
                // wrong value and the second flag would be misread as well.
                position8 = data.readInt();
                if (0 != data.readInt())
                {
                    song9 = Song.CREATOR.createFromParcel(data);
                }
                else
                {
                    song9 = null;
                }
                position9 = data.readInt();
                onSongSwitched(song8, position8, song9, position9);
                reply.writeNoException();
                handled = true;
                break;
            // Unlike every other case, this one skips enforceInterface and writes no exception
            // header, so its reply holds only the descriptor string.
            case 1598968902:
                // interface descriptor query
                reply.writeString("com.brarofen.plugin.walkman.aidl.IWalkmanObserver");
                handled = true;
                break;
            }
            return handled;
        }
    }

    /**
     * getObserverId is the only method that returns data, and the value travels back as a string in the
     * reply parcel. Every other method returns only the exception header.
     */
    String getObserverId() throws RemoteException;
    /**
     * Reaches the implementation under code 10; a null album arrives as null.
     */
    void onAlbumChanged(Album album) throws RemoteException;
    void onPlayModeChanged(PlayMode playMode) throws RemoteException;
    void onPlayerRelease() throws RemoteException;
    void onPlayerReady() throws RemoteException;
    /**
     * i and i2 travel in that order under code 12 as bare ints.
     */
    void onProgressChanged(int i, int i2) throws RemoteException;
    void onPrepareFailed(Song song, int i) throws RemoteException;
    void onStop(Song song, int i, Reason reason) throws RemoteException;
    void onResume(Song song, int i, Reason reason) throws RemoteException;
    void onPlayOver(Song song, int i) throws RemoteException;
    void onPreparing(Song song, int i, Reason reason) throws RemoteException;
    void onPause(Song song, int i, Reason reason) throws RemoteException;
    void onSongSwitched(Song song, int i, Song song2, int i2) throws RemoteException;
    /**
     * The song, then i, then the track are sent under code 5; either object may arrive as null.
     */
    void onPlayStart(Song song, int i, Track track) throws RemoteException;
    void onBufferingProgressChanged(int i) throws RemoteException;
}
