package app.core;

import com.brarofen.musicx.model.Song;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The type of a song's stored play infos, for Gson.
 */
class PlayInfoTypeToken extends TypeToken<List<Song.PlayInfo>> {
}
