package com.brarofen.tools.zendesk;

import java.util.List;

/**
 * Bodies of the Zendesk Requests API, written with Gson.
 */
public final class ZendeskModels {

  private ZendeskModels() {}

  /** Body of POST /api/v2/requests.json: {"request":{...}}. */
  public static class TicketRequest {
    public final Request request;

    public TicketRequest(String name, String email, String subject, String body,
        List<String> tags) {
      request = new Request(new Requester(name, email), subject, new Comment(body), tags);
    }
  }

  public static class Request {
    public final Requester requester;
    public final String subject;
    public final Comment comment;
    public final List<String> tags;

    Request(Requester requester, String subject, Comment comment, List<String> tags) {
      this.requester = requester;
      this.subject = subject;
      this.comment = comment;
      this.tags = tags;
    }
  }

  public static class Requester {
    public final String name;
    public final String email;

    Requester(String name, String email) {
      this.name = name;
      this.email = email;
    }
  }

  public static class Comment {
    public final String body;

    Comment(String body) {
      this.body = body;
    }
  }

  /** Player, last request and playlists at feedback time; sent as text with the ticket. */
  public static class SceneFeedbackInfo {
    public String walkmanPlayInfo;
    public String requestInfo;
    public String playlistInfo;

    @Override
    public String toString() {
      return "walkmanPlayInfo: " + walkmanPlayInfo + "\nrequestInfo: " + requestInfo
          + "\nplaylistInfo: " + playlistInfo;
    }
  }
}
