package app.core;

import com.brarofen.musicx.model.Song.PlayInfo;

import java.util.List;

/**
 * A song as the player needs it.
 */
public interface SongModel {

  long getId();

  String getTitle();

  int getDuration();

  List<PlayInfo> getPlayInfos();

  AlbumModel getAlbumModel();

  List<NamedModel> getSingerModels();
}
