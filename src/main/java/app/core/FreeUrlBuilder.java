package app.core;

import com.android.volley.toolbox.HurlStack;
import com.brarofen.base.utils.FreeHttpUtils;

/**
 * Hands every URL to FreeHttpUtils.buildFreeURLIfNeed before HurlStack opens the connection.
 */
final class FreeUrlBuilder implements HurlStack.UrlRewriter {
    FreeUrlBuilder() {
    }

    @Override
    public String rewriteUrl(String originalUrl) {
        return FreeHttpUtils.buildFreeURLIfNeed(originalUrl);
    }
}
