package com.brarofen.download.logging;

/**
 * Events of the download engine that are reported with the parameters their providers add.
 */
public enum LogEvent {
  EXCEPTION("download.exception"),
  SPEED("download.speed");

  private final String event;

  LogEvent(String event) {
    this.event = event;
  }

  public String getEvent() {
    return event;
  }
}
