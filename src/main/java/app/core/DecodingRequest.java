/*
 * Parses arguments as its parent does, but first swaps the second entry for its proxy-decoded URL,
 * writing into the caller's array.
 */
package app.core;

public class DecodingRequest extends ArgumentParser {

  public DecodingRequest(int tabId, int refreshType, int splashFinished) {
    super(tabId, refreshType, splashFinished);
  }

  @Override
  protected ParsedArguments parseArgs(String[] args) {
    args[1] = WebCacheUtils.decodeProxyUrl(args[1]);
    return super.parseArgs(args);
  }

}
