package app.core;

import com.brarofen.logv3.model.packages.LogReportEvent;

/**
 * Takes a finished v3 event for upload.
 */
public interface LogTransport {
  void send(LogReportEvent event);
}
