package app.core;

/**
 * Gets a page ready to be loaded through the local proxy.
 */
public interface ProxyPageLoader {
  void loadPage(String url);
}
