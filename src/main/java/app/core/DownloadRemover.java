package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.download.webdownload.IMusicWebDownloadManager;
import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.aidl.IWebDownloadInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The main process's client of the web download service: fetches the audio of a web page for the
 * download engine (blocking until the service reports it), and deletes downloaded files.
 */
public class DownloadRemover implements IMusicWebDownloadManager {
  static final String TAG = DownloadRemover.class.getSimpleName();

  /** The service of the web download process (com.brarofen.p4.webdownload.WebDownloadService). */
  private static final String WEB_DOWNLOAD_SERVICE = "com.brarofen.p4.webdownload.WebDownloadService";
  private static final long BIND_TIMEOUT_MS = 10000L;
  private static final long SRC_TIMEOUT_MS = 30000L;
  private static final long FINISH_TIMEOUT_MS = 120000L;

  /** Running fetches by page url; the listener stub fills their results. */
  final Map<String, DownloadSession> sessions = new HashMap<String, DownloadSession>();

  private final Context context;
  private final WebDownloadListenerStub listener = new WebDownloadListenerStub(this);
  private final Object serviceLock = new Object();
  private IWebDownloadInterface service;
  private boolean binding;

  private final ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      IWebDownloadInterface s = IWebDownloadInterface.Stub.asInterface(binder);
      try {
        s.addListener(listener);
      } catch (RemoteException e) {
        Log.e(TAG, "addListener failed", e);
      }
      synchronized (serviceLock) {
        service = s;
        binding = false;
        serviceLock.notifyAll();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      synchronized (serviceLock) {
        service = null;
        binding = false;
      }
    }
  };

  public DownloadRemover(Context context) {
    this.context = context;
  }

  /** The bound service, binding first when needed; null when it does not come in time. */
  private IWebDownloadInterface getService() {
    synchronized (serviceLock) {
      if (service == null && !binding) {
        Intent intent = new Intent().setClassName(context, WEB_DOWNLOAD_SERVICE);
        binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
      }
      long end = System.currentTimeMillis() + BIND_TIMEOUT_MS;
      while (service == null && binding && System.currentTimeMillis() < end) {
        try {
          serviceLock.wait(end - System.currentTimeMillis());
        } catch (InterruptedException e) {
          break;
        }
      }
      return service;
    }
  }

  @Override
  public Result download(String url) {
    Result result = new Result();
    IWebDownloadInterface s = getService();
    if (s == null) {
      result.statusCode = StatusCode.PAGE_DOWNLOAD_ERROR;
      result.message = "web download service not available";
      return result;
    }
    DownloadSession session = new DownloadSession();
    synchronized (sessions) {
      sessions.put(url, session);
    }
    try {
      s.start(new WebDownloadPage(url, WebDownloadType.MUSIC));
      if (!await(session.srcReady, SRC_TIMEOUT_MS)) {
        result.statusCode = StatusCode.SRC_FOUND_TIMEOUT;
        cancel(url);
        return result;
      }
      synchronized (session.result) {
        if (session.result.statusCode != StatusCode.OK) {
          result.statusCode = session.result.statusCode;
          return result;
        }
      }
      if (!await(session.finished, FINISH_TIMEOUT_MS)) {
        result.statusCode = StatusCode.PAGE_LOAD_TIMEOUT;
        cancel(url);
        return result;
      }
      synchronized (session.result) {
        result.statusCode = session.result.statusCode;
        result.filePath = session.result.filePath;
        result.uri = session.result.uri;
      }
      return result;
    } catch (RemoteException e) {
      result.statusCode = StatusCode.PAGE_DOWNLOAD_ERROR;
      result.message = e.getMessage();
      return result;
    } finally {
      synchronized (sessions) {
        sessions.remove(url);
      }
    }
  }

  private static boolean await(AtomicBoolean flag, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    synchronized (flag) {
      while (!flag.get() && System.currentTimeMillis() < end) {
        try {
          flag.wait(end - System.currentTimeMillis());
        } catch (InterruptedException e) {
          return false;
        }
      }
      return flag.get();
    }
  }

  @Override
  public void cancel(String url) {
    DownloadSession session;
    synchronized (sessions) {
      session = sessions.get(url);
    }
    IWebDownloadInterface s;
    synchronized (serviceLock) {
      s = service;
    }
    if (s != null) {
      try {
        s.cancel(new WebDownloadPage(url, WebDownloadType.MUSIC));
      } catch (RemoteException e) {
        Log.e(TAG, "cancel failed", e);
      }
    }
    if (session != null) {
      synchronized (session.srcReady) {
        synchronized (session.result) {
          session.result.statusCode = StatusCode.CANCELLED;
        }
        session.srcReady.set(true);
        session.srcReady.notifyAll();
      }
      synchronized (session.finished) {
        session.finished.set(true);
        session.finished.notifyAll();
      }
    }
  }

  /** Deletes the given files. */
  public void deleteFiles(List<String> absolutePaths) {
    if (absolutePaths == null) {
      return;
    }
    for (String path : absolutePaths) {
      if (path != null && path.startsWith("/")) {
        FileUtil.deleteFile(path);
      }
    }
  }

  /** One page being fetched: its source and its end are signalled separately. */
  static class DownloadSession {
    final AtomicBoolean srcReady = new AtomicBoolean(false);
    final AtomicBoolean finished = new AtomicBoolean(false);
    /** The page's audio url (uri) and file, filled by the listener. */
    final Result result = new Result();
  }
}
