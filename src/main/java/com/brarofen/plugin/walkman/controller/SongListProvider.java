/*
 * Returns a list of Song objects for a given int position.
 */
package com.brarofen.plugin.walkman.controller;

import com.brarofen.plugin.walkman.model.Song;

import java.util.List;

public interface SongListProvider {

  public List<Song> getSongs(int position);

}
