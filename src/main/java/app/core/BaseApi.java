package app.core;

/**
 * The interface a server API of the app extends (MusicApi); it declares nothing of its own.
 */
public interface BaseApi {
}
