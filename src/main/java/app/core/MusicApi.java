package app.core;

/**
 * Adds no methods of its own to BaseApi.
 */
public interface MusicApi extends BaseApi {
}
