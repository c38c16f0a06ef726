/*
 * Volley error listener that reports a failed request to the ImageCache, together with the
 * identity it was created for.
 */
package app.core;

import com.android.volley.VolleyError;

class RequestErrorAdapter implements ErrorListener {

	final ImageCache handler;
	final String identity;

	RequestErrorAdapter(ImageCache handler, String identity) {
		this.handler = handler;
		this.identity = identity;
	}

	@Override
	public void onError(VolleyError error) {
		handler.onRequestError(identity, error);
	}

}
