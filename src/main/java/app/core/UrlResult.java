package app.core;

/**
 * A page url and its normalized form (query values dropped).
 */
public class UrlResult {
  public final String url;
  public final String normalizedUrl;

  public UrlResult(String url, String normalizedUrl) {
    this.url = url;
    this.normalizedUrl = normalizedUrl;
  }
}
