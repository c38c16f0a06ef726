/*
 * GZip HTTP delegate pairing an ApiRequestBuilder with BooleanProcessor to yield Boolean results.
 */
package app.core;

import com.brarofen.rpc.http.delegate.GZipHttpDelegate;

public class BooleanGZipDelegate
    extends GZipHttpDelegate<ApiRequestBuilder, Boolean> {
  public BooleanGZipDelegate() { super(new ApiRequestBuilder(), new BooleanProcessor()); }
}
