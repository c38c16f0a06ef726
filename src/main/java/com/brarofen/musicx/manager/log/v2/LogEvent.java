/*
 * Pairs each event constant with the string getEvent returns: plain words such as "click" or
 * "consumption", and dotted ones such as "card.show" or "application.start".
 */
package com.brarofen.musicx.manager.log.v2;

public enum LogEvent {
  CLICK("click"),
  CARD_SHOW("card.show"),
  PAGE_SHOW("page.show"),

  APP_START("application.start"),
  APP_ACTIVE("application.active"),

  VERTICAL_START("vertical.start"),

  NOTIFICATION_SHOW("notification.show"),
  NOTIFICATION_IGNORE("notification.ignore"),
  NOTIFICATION_CLICK("notification.click"),

  CONSUMPTION("consumption");

  private final String event;

  private LogEvent(String event) {
    this.event = event;
  }

  public String getEvent() {
    return event;
  }
}
