package app.core;

import com.brarofen.rpc.http.delegate.GZipHttpDelegate;

import java.util.List;

/**
 * Uploads the selected tags (setPreference); only a "true" answer counts as success.
 */
public class SetTagsDelegate extends GZipHttpDelegate<PreferenceUpdateRequest, Boolean> {

  public SetTagsDelegate(List<String> tags) {
    super(new PreferenceUpdateRequest(tags), new BooleanProcessor());
  }
}
