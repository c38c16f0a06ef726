package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every arrived bitmap to the containers still waiting for it and empties the ready list.
 * The list is emptied first, so a container cancelled from a listener finds nothing to change.
 */
class ClearRunnable implements Runnable {
  final ImageLoader2 owner;

  ClearRunnable(ImageLoader2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    List<ImageLoader2.PendingRequest> ready =
        new ArrayList<ImageLoader2.PendingRequest>(owner.readyRequests.values());
    owner.readyRequests.clear();
    owner.clearRunnable = null;
    for (ImageLoader2.PendingRequest request : ready) {
      for (ImageLoader2.ImageContainer container
          : new ArrayList<ImageLoader2.ImageContainer>(request.containers)) {
        if (!container.isCanceled()) {
          container.setBitmap(request.result);
        }
      }
    }
  }
}
