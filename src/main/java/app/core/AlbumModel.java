package app.core;

import com.brarofen.musicx.model.AlbumType;
import com.brarofen.musicx.model.MusicPicture;

import java.util.List;

/**
 * A playable list of songs: an album or a scene playlist.
 */
public interface AlbumModel extends NamedModel {

  long getId();

  AlbumType getAlbumType();

  String getDescription();

  List<String> getProviders();

  MusicPicture getCover();

  List<SongModel> getSongModels();

  List<NamedModel> getSingerModels();
}
