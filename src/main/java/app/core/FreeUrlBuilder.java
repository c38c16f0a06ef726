package app.core;

import com.brarofen.base.utils.FreeHttpUtils;

/**
 * Rewrites request URLs through FreeHttpUtils before they are sent.
 */
final class FreeUrlBuilder implements UrlRewritingHttpStack.UrlRewriter {
    FreeUrlBuilder() {
    }

    @Override
    public String buildUrl(String originalUrl) {
        return FreeHttpUtils.buildFreeURLIfNeed(originalUrl);
    }
}
