/*
 * Builds a POST request to the "record" API path that uploads a user log string, tagged as either
 * a position or an operation record.
 */
package com.brarofen.musicx.http.request;

import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

import app.core.MusicApiRequest;

public class UploadUserLogRequestBuilder extends MusicApiRequest {

  /**
   * Sent by its enum name, so POSITION goes out as type=POSITION.
   */
  public static enum Type {
    POSITION,
    OPERATION
  }

  private final String data;
  private final Type type;

  public UploadUserLogRequestBuilder(String data, Type type) {
    this.data = data;
    this.type = type;
    setMethod(AbstractHttpRequestBuilder.Method.POST);
  }

  @Override
  protected String getApiPath() {
    return "record";
  }

  @Override
  protected void setParams(AbstractHttpRequestBuilder.Params params) {
    // The base parameters are added first, then "type" and "data" go into the same params object.
    super.setParams(params);

    params.put("type", type.name());
    params.put("data", data);
  }

}
