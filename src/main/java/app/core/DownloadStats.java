/*
 * Single-method callback that receives FilterItem instances; implementors define the handling.
 */
package app.core;

public interface DownloadStats {
  void handle(FilterItem item);
}
