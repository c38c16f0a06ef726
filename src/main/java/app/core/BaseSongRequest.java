package app.core;

/**
 * A music API request whose answer carries songs (scenes, scene songs, cached songs, one song).
 */
public abstract class BaseSongRequest extends MusicApiRequest {
}
