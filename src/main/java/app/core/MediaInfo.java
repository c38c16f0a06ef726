/*
 * Mutable holder of media file properties: strings default to empty, numbers to zero, and
 * errorCode starts at -113.
 */
package app.core;

public class MediaInfo {

  public String name = "";
  public String path = "";
  public int fileType = 0;
  public int mediaType = 0;
  public int bitrate = 0;
  public int channels = 0;
  public int duration = 0;
  public int volume = 0;
  public int sampleRate = 0;
  public int errorCode = -113;

}
