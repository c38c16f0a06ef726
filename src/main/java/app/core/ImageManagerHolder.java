package app.core;

import com.brarofen.image.view.AsyncImageView;

/**
 * Gives the image views the application's image loader, made when it is first asked for.
 */
public class ImageManagerHolder implements AsyncImageView.ImageManagerProvider {

  private final BaseApplication application;

  public ImageManagerHolder(BaseApplication application) {
    this.application = application;
  }

  @Override
  public ImageLoader2 getImageManager() {
    return application.getImageManager();
  }
}
