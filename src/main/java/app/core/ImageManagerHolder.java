package app.core;

/**
 * Gives the image views the application's image loader, made when it is first asked for.
 */
public class ImageManagerHolder {

  private final BaseApplication application;

  public ImageManagerHolder(BaseApplication application) {
    this.application = application;
  }

  public ImageLoader2 getImageManager() {
    return application.getImageManager();
  }
}
