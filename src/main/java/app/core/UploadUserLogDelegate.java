package app.core;

import com.brarofen.musicx.http.request.UploadUserLogRequestBuilder;
import com.brarofen.rpc.http.delegate.GZipHttpDelegate;

public class UploadUserLogDelegate extends GZipHttpDelegate<UploadUserLogRequestBuilder, Boolean> {

  /**
   * The upload answer is read as a string and turned into a Boolean, so only a case-insensitive
   * "true" counts as success.
   */
  public UploadUserLogDelegate(String log, UploadUserLogRequestBuilder.Type type) {
    super(new UploadUserLogRequestBuilder(log, type), new StringToBooleanProcessor());
  }
}
