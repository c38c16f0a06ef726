/*
 * Request for a single song: the API path is music/songs/ followed by the id, so id 42 gives
 * music/songs/42.
 */
package app.core;

public class SongUrlRequest extends BaseSongRequest {

  private final long songId;

  public SongUrlRequest(long songId) {
    super();
    this.songId = songId;
  }

  @Override
  protected String getApiPath() {
    return "music/songs/" + songId ;
  }

}
