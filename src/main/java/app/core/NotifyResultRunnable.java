/*
 * Delivers each pending batch's outcome to the non-null listeners of its handles, then empties the
 * manager's pending batches and clears its scheduled runnable reference.
 */
package app.core;

import com.android.volley.VolleyError;

class NotifyResultRunnable implements Runnable
{
	final ImageRequestManager queue;
  final VolleyError error;
	
	NotifyResultRunnable(ImageRequestManager queue,VolleyError error){
		this.queue = queue;
		this.error = error;
	}
	
	
  @Override
  public void run() {
    for (ImageRequestManager.RequestBatch batchedImageRequest : queue.pendingBatches.values()) {
      for (ImageRequestManager.RequestHandle request : batchedImageRequest.handles) {
        if (request.listener == null) {
          continue;
        }

        // A null batch error counts as success, so the batch result is copied onto the handle
        // before onLoaded.
        if (batchedImageRequest.error == null) {
          request.result = batchedImageRequest.result;
          request.listener.onLoaded( request, false);
        } else {
          request.listener.onFailed( batchedImageRequest.error);
        }
      }
    }
    queue.pendingBatches.clear();
    queue.batchRunnable = null;
  }
	
}
