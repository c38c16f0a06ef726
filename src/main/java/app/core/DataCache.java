package app.core;

import android.os.Handler;
import android.os.Looper;

import com.brarofen.base.log.Log;
import com.brarofen.rpc.http.callback.Callback;
import com.brarofen.rpc.http.client.PhoenixHttpClient;
import com.brarofen.rpc.http.delegate.CacheableGZipHttpDelegate;
import com.brarofen.rpc.http.delegate.GZipHttpDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;

/**
 * Sends the app's API requests. The last good answer of a cacheable request is kept under the
 * cache dir and given back when the request fails later.
 */
public class DataCache {

  private static final String TAG = "DataCache";

  private final File cacheDir;
  private final PhoenixHttpClient client = new PhoenixHttpClient();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, TAG);
      thread.setDaemon(true);
      return thread;
    }
  });

  public DataCache(String cacheDirPath) {
    this.cacheDir = new File(cacheDirPath);
  }

  /** Sends the delegate's request and returns the processed answer; any failure is the cause. */
  public <T> T execute(GZipHttpDelegate<?, T> delegate) throws ExecutionException {
    try {
      T result = send(delegate);
      if (delegate instanceof CacheableGZipHttpDelegate) {
        saveCached((CacheableGZipHttpDelegate<?, T>) delegate, result);
      }
      return result;
    } catch (Exception e) {
      if (delegate instanceof CacheableGZipHttpDelegate) {
        T cached = loadCached((CacheableGZipHttpDelegate<?, T>) delegate);
        if (cached != null) {
          Log.d(TAG, "request failed, cached answer used: " + e);
          return cached;
        }
      }
      throw new ExecutionException(e);
    }
  }

  /** Runs execute on a worker thread and gives the outcome to the callback on the main thread. */
  public <T> void executeAsync(final GZipHttpDelegate<?, T> delegate,
      final Callback<T, ExecutionException> callback) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          final T result = execute(delegate);
          deliver(callback, result, null);
        } catch (ExecutionException e) {
          deliver(callback, null, e);
        }
      }
    });
  }

  /** Sends a ready-made request; returns its response, null on failure. */
  public HttpResponse execute(HttpRequestWrapper wrapper) {
    try {
      return client.execute(wrapper.getRequest());
    } catch (IOException e) {
      Log.w(TAG, "request failed: " + wrapper.getRequest().getURI(), e);
      return null;
    }
  }

  private <T> T send(GZipHttpDelegate<?, T> delegate) throws Exception {
    return delegate.process(client.execute(delegate.createRequest()));
  }

  private <T> void deliver(final Callback<T, ExecutionException> callback, final T result,
      final ExecutionException error) {
    if (callback == null) {
      return;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (error != null) {
          callback.onError(error);
        } else {
          callback.onSuccess(result);
        }
      }
    });
  }

  private File cacheFile(CacheableGZipHttpDelegate<?, ?> delegate) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-1")
          .digest(delegate.getCacheKey().getBytes("UTF-8"));
      StringBuilder name = new StringBuilder();
      for (byte b : digest) {
        name.append(String.format("%02x", b & 0xff));
      }
      return new File(cacheDir, name.toString());
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private synchronized <T> void saveCached(CacheableGZipHttpDelegate<?, T> delegate, T result) {
    if (result == null || (!cacheDir.isDirectory() && !cacheDir.mkdirs())) {
      return;
    }
    Writer writer = null;
    try {
      OutputStream out = new FileOutputStream(cacheFile(delegate));
      writer = new OutputStreamWriter(out, "UTF-8");
      GsonHolder.getGson().toJson(result, delegate.getTypeToken().getType(), writer);
    } catch (Exception e) {
      Log.w(TAG, "cache write failed", e);
    } finally {
      closeQuietly(writer);
    }
  }

  private synchronized <T> T loadCached(CacheableGZipHttpDelegate<?, T> delegate) {
    File file = cacheFile(delegate);
    if (!file.isFile()) {
      return null;
    }
    Reader reader = null;
    try {
      InputStream in = new FileInputStream(file);
      reader = new InputStreamReader(in, "UTF-8");
      return GsonHolder.getGson().fromJson(reader, delegate.getTypeToken().getType());
    } catch (Exception e) {
      Log.w(TAG, "cache read failed", e);
      return null;
    } finally {
      closeQuietly(reader);
    }
  }

  private static void closeQuietly(java.io.Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        // nothing to do
      }
    }
  }
}
