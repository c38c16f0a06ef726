/*
 * Loads uri on a spare suit of the holder, unless some suit other than the current one is already
 * loading or ready.
 */
package com.brarofen.plugin.walkman.core.webview;

import com.brarofen.plugin.walkman.core.webview.WebViewSuit.WebViewSuitState;

class SuitFallbackTask implements Runnable {

  String uri;
  
  WebViewHolder holder;
  
  @Override
  public void run() {
    WebViewSuit fallbackSuit = null;
    for (WebViewSuit suit : holder.suits) {
      if (suit == holder.currentSuit) {
        continue;
      }
      if (suit.getState() == WebViewSuitState.LOADING || suit.getState() == WebViewSuitState.READY) {
        fallbackSuit = null;
        break;
      }
      if (fallbackSuit == null) {
        // The first eligible suit in the set's iteration order is kept and later ones are ignored.
        fallbackSuit = suit;
      }
    }
    if (fallbackSuit != null) {
      fallbackSuit.loadUrl(uri);
    }
  }
}
