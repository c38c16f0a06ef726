package app.core;

import android.content.ContentValues;
import android.content.Context;

import com.brarofen.download.rpc.InnerDownloadFilter;
import com.brarofen.download.rpc.InnerDownloadRequest;

import java.util.List;

/**
 * The store of download records of the engine, over {@link DownloadRepository}.
 */
public class DownloadManager2 {
  private static DownloadManager2 instance;
  private final Context context;

  private DownloadManager2(Context context) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  public static synchronized DownloadManager2 getInstance(Context context) {
    if (instance == null) {
      instance = new DownloadManager2(context);
    }
    return instance;
  }

  public boolean update(long id, ContentValues values) {
    return DownloadRepository.updateDownload(context, id, values) > 0;
  }

  public boolean delete(long id) {
    return DownloadRepository.deleteDownload(context, id) > 0;
  }

  public boolean deleteDownload(long id) {
    return delete(id);
  }

  /** The newest record with the given identity, or null. */
  public FilterItem findDownload(String identity) {
    if (identity == null) {
      return null;
    }
    return DownloadRepository.queryDownloadByIdentity(context, identity);
  }

  /** Inserts a record for the request and returns it as stored, or null when the insert fails. */
  public FilterItem insertDownload(InnerDownloadRequest request) {
    long id = DownloadRepository.insertDownload(context, request);
    if (id < 0) {
      return null;
    }
    return DownloadRepository.queryDownloadById(context, id);
  }

  public List<FilterItem> queryDownloads(InnerDownloadFilter filter, int offset, int limit,
      InnerDownloadFilter.FilterArea orderType, boolean asc) {
    return DownloadRepository.queryDownloads(context, filter, offset, limit, orderType, asc);
  }

  public FilterItem getDownloadById(long id) {
    return DownloadRepository.queryDownloadById(context, id);
  }
}
