package app.core;

/**
 * The once-a-day check-in to the music API (GET with the common params); answered true or false.
 */
public class ApiRequestBuilder extends MusicApiRequest {

  @Override
  protected String getApiPath() {
    return "daily";
  }
}
