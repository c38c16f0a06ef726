package app.core;

import com.brarofen.download.rpc.DownloadQualityFeedbackController;

/**
 * Uploads one download's quality report on the controller's background thread.
 */
public class QualityFeedbackTask implements Runnable {

  private final DownloadQualityFeedbackController controller;
  private final DownloadQualityFeedbackController.QualityInfo info;

  public QualityFeedbackTask(DownloadQualityFeedbackController controller,
      DownloadQualityFeedbackController.QualityInfo info) {
    this.controller = controller;
    this.info = info;
  }

  @Override
  public void run() {
    DownloadQualityFeedbackController.submit(controller, info);
  }
}
