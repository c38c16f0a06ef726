package app.core;

import com.brarofen.download.rpc.InnerDownloadFilter;

/**
 * Resumes the downloads the filter selects (those paused while storage was away).
 */
class FilterQueryTask implements Runnable {
  final MediaMountListener listener;
  final InnerDownloadFilter.FilterBuilder builder;

  FilterQueryTask(MediaMountListener listener, InnerDownloadFilter.FilterBuilder builder) {
    this.listener = listener;
    this.builder = builder;
  }

  @Override
  public void run() {
    listener.manager.engine.resumeTasks(builder.build());
  }
}
