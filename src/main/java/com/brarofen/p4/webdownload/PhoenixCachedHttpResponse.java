/*
 * Holds a cached HTTP response body as a Netty buffer, together with the channel-future listener
 * that decides whether the connection closes after that body is written. It also offers static
 * helpers that move such buffers to and from cache files. An entry built from stored resource
 * columns restores its listener from the stored field, so the close behaviour chosen when the
 * response was cached is replayed on a cache hit. chooseListener picks that behaviour from the
 * keep-alive headers and the chunk position, and the nested enum carries it out once the write
 * completes.
 */
package com.brarofen.p4.webdownload;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.IOUtils;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import app.core.UrlNormalizer;
import org.jboss.netty.buffer.ChannelBufferOutputStream;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;

public class PhoenixCachedHttpResponse {
    private static final String TAG = "PhoenixCachedHttpResponse";

    /**
     * Body bytes returned by getBuffer; on a hit the proxy cache manager passes them through the
     * page strategy and writes them to the client channel.
     */
    private final ChannelBuffer buffer;
    private final FutureListener listener;
    /**
     * Stays null when built with the listener constructor, and the manager then passes strategy
     * index -1 and an empty URL to the strategy.
     */
    private WebDownloadDatabaseHelper.ResourceColumns resourceColumns;

    public PhoenixCachedHttpResponse(ChannelBuffer buffer, FutureListener listener) {
        this.buffer = buffer;
        this.listener = listener;
    }

    public PhoenixCachedHttpResponse(ChannelBuffer buffer, WebDownloadDatabaseHelper.ResourceColumns resourceColumns) {
        this.buffer = buffer;
        // The listener is restored from the stored resource row through valueOf, so an entry read
        // back from the database closes or keeps its connection as it did when it was cached.
        this.listener = FutureListener.valueOf(resourceColumns.futureListenerName);
        this.resourceColumns = resourceColumns;
    }

    public WebDownloadDatabaseHelper.ResourceColumns getResourceColumns() {
        return resourceColumns;
    }

    public ChannelBuffer getBuffer() {
        return this.buffer;
    }

    public ChannelFutureListener getListener() {
        return this.listener;
    }

    public String getListenerName() {
        return this.listener.name();
    }

    /**
     * Writes the buffer's readable bytes over any existing content of the file. Returns false on a
     * null file, on failure to create the file, or on an I/O error; any other throwable is
     * rethrown after both streams are closed.
     */
    public static boolean writeCacheToFile(ChannelBuffer buffer, File file) {
        boolean resultIsOk;
        ChannelBufferInputStream bufferIn = null;
        if (file == null) {
            return false;
        }
        Log.d(TAG,
            "put cache into file: " + file.getPath());
        // A directory sitting at the path is deleted first, so that a regular file can be created
        // in its place.
        if (file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "put cache make file error: ", e);
                return false;
            }
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            bufferIn = new ChannelBufferInputStream(buffer);
            IOUtils.write(bufferIn, outStream);
            resultIsOk = true;
            // Both streams are closed on each path here.
            IOUtils.close(bufferIn);
            IOUtils.close(outStream);
            return resultIsOk;
        } catch (FileNotFoundException fe) {
            Log.e(TAG, "put cache file error: ", fe);
            resultIsOk = false;
            IOUtils.close(bufferIn);
            IOUtils.close(outStream);
            return resultIsOk;
        } catch (IOException ioe) {
            Log.e(TAG, "put cache io error: ", ioe);
            resultIsOk = false;
            IOUtils.close(bufferIn);
            IOUtils.close(outStream);
            return resultIsOk;
        } catch (Throwable error) {
            IOUtils.close(bufferIn);
            IOUtils.close(outStream);
            throw error;
        }
    }

    /**
     * Reads the whole file as the range from 0 to its length; a missing file or a directory gives
     * null.
     */
    public static ChannelBuffer readCacheFile(File file) {
        if (file != null && file.exists() && !file.isDirectory()) {
            return readCacheRange(file, 0, file.length());
        } else {
            Log.d(TAG,
                "get cache from " + (file == null ? "null" : file.getPath()) + ", but file not exists");
            return null;
        }
    }

    public static ChannelBuffer readCacheRange(File file, long rangeStart, long size) {
        ChannelBufferOutputStream buffersOut = null;
        // The requested range must lie inside the file: for a 100-byte file, start 90 with size 20
        // reaches 110 and returns null, while start 90 with size 10 is read.
        if (file == null || !file.exists() || file.isDirectory() || rangeStart + size > file.length()) {
            Log.d(TAG,
                "get cache from " + (file == null ? "null" : file.getPath()) + ", but file not exists");
            return null;
        }
        Log.d(TAG,
            "get cache from path: " + file.getPath());
        FileInputStream inStream = null;
        ChannelBuffer buf;
        try {
            inStream = new FileInputStream(file);
            // A dynamic buffer grows while the copy runs, so the range size needs no
            // preallocation.
            buf = ChannelBuffers.dynamicBuffer();
            buffersOut = new ChannelBufferOutputStream(buf);
            IOUtils.copyLarge(inStream, buffersOut, rangeStart, size);
            IOUtils.close(buffersOut);
            IOUtils.close(inStream);
            return buf;
        } catch (FileNotFoundException fe) {
            Log.e(TAG, "get from cache file error: ", fe);
            buf = null;
            IOUtils.close(buffersOut);
            IOUtils.close(inStream);
            return buf;
        } catch (IOException ioe) {
            Log.e(TAG, "get from cache io error: ", ioe);
            buf = null;
            IOUtils.close(buffersOut);
            IOUtils.close(inStream);
            return buf;
        } catch (Throwable error) {
            IOUtils.close(buffersOut);
            IOUtils.close(inStream);
            throw error;
        }
    }

    /**
     * Chooses how the connection ends after a response or chunk is written: a middle chunk always
     * keeps it open, and otherwise it closes unless both the request and the response are
     * keep-alive.
     */
    public static FutureListener chooseListener(HttpRequest request, HttpResponse response, Object messageChunk) {
        // A chunked response with a null chunk skips the chunk test and goes straight to the
        // keep-alive checks.
        if ((response.isChunked() && messageChunk != null)) {
            if (!UrlNormalizer.isLastChunk(messageChunk)) {
                Log.i(TAG, "Using no-op listener on middle chunk");
                return FutureListener.NO_OP_LISTENER;
            } else {
                Log.i(TAG, "Last chunk...using normal closing rules");
            }
        }
        // If either side is not keep-alive, CLOSE is chosen; the no-op listener, which leaves the
        // channel open, is returned only when both sides are keep-alive.
        if (!HttpHeaders.isKeepAlive(request)) {
            Log.i(TAG, "Using close listener since request is not keep alive:");
            return FutureListener.CLOSE;
        }

        if (!HttpHeaders.isKeepAlive(response)) {
            Log.i(TAG, "Using close listener since response is not keep alive:");
            return FutureListener.CLOSE;
        }
        Log.i(TAG, "Using no-op listener...");
        return FutureListener.NO_OP_LISTENER;
    }

    /**
     * Each constant is a stateless listener that is attached to a write future and acts once the
     * write completes.
     */
    public static enum FutureListener implements ChannelFutureListener {
        CLOSE {
            @Override // app.core.ChannelFutureListener
            public void operationComplete(ChannelFuture future) {
                future.getChannel().close();
            }
        },
        /**
         * Closes the channel only when the write failed, leaving a successful connection open.
         */
        CLOSE_ON_FAILURE {
            @Override // app.core.ChannelFutureListener
            public void operationComplete(ChannelFuture future) {
                if (!future.isSuccess()) {
                    future.getChannel().close();
                }
            }
        },
        NO_OP_LISTENER {
            @Override // app.core.ChannelFutureListener
            public void operationComplete(ChannelFuture future) {
                Log.i(PhoenixCachedHttpResponse.TAG, "No op listener - write finished");
            }
        };

        /**
         * Fallback body that each constant above overrides, so it runs for none of them.
         */
        @Override // app.core.ChannelFutureListener
        public void operationComplete(ChannelFuture future) {
        }

        /**
         * Looks up a constant by ordinal: with three constants, 0 to 2 are valid, while 3 or -1
         * throw.
         */
        public static FutureListener valueOf(int index) {
            if (index < 0 || index >= values().length) {
                throw new IndexOutOfBoundsException("Invalid ordinal");
            }
            return values()[index];
        }

        /**
         * Name match ignores case, so "close" finds CLOSE; an unknown or null name gives null.
         */
        public static FutureListener findListenerByName(String name) {
            for (FutureListener value : values()) {
                if (value.name().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return null;
        }
    }
}
