package app.core;

/**
 * A request to the music API: the base URL plus getApiPath(), with the common params of
 * BaseRequestBuilder. The base URL is the system property "musicx.api.url" when set.
 */
public abstract class MusicApiRequest extends BaseRequestBuilder {

  static final String DEFAULT_API_URL = "http://music-api.example/api/v1/";

  protected abstract String getApiPath();

  @Override
  protected String getUrl() {
    String base = System.getProperty("musicx.api.url", DEFAULT_API_URL);
    return base.endsWith("/") ? base + getApiPath() : base + "/" + getApiPath();
  }
}
