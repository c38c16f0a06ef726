/*
 * Mutable holder for media metadata strings, filled one field at a time through setters. Every
 * field starts as null and stays null until set. Only the description, url and path setters are
 * public; the others are package-private, so only classes in app.core can set those fields.
 */
package app.core;

public class MetadataHolder {

  private String id;
  private String url;
  private String path;
  private String title;
  private String album;
  private String artist;
  private String genre;
  private String label;
  private String token;
  private String author;
  private String displayName;
  private String mimeType;
  private String description;

  public void setDescription(String description) {
    this.description = description;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setPath(String path) {
    this.path = path;
  }

  void setId(String id) {
    this.id = id;
  }

  void setAlbum(String album) {
    this.album = album;
  }

  void setArtist(String artist) {
    this.artist = artist;
  }

  void setGenre(String genre) {
    this.genre = genre;
  }

  void setTitle(String title) {
    this.title = title;
  }

  void setLabel(String label) {
    this.label = label;
  }

  void setAuthor(String author) {
    this.author = author;
  }

  void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  void setToken(String token) {
    this.token = token;
  }

  void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }
}
