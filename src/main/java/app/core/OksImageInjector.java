/*
 * Adapts the plugin-side ImageInjector to the app's image loader obtained from OksApp. Each load
 * call wraps the caller's LoadImageCallback in a LoadCallbackAdapter and passes it to the matching
 * loader method. The returned request is wrapped in an ImageContainerWrapper, so the plugin can
 * cancel it or read its URL.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.client.ImageInjector;

public class OksImageInjector extends ImageInjector {

	static class ImageContainerWrapper implements ImageInjector.ImageContainer {

		private final ImageLoader2.ImageContainer request;

		/**
		 * The private constructor means these wrappers are made only by the enclosing injector's
		 * load methods.
		 */
		private ImageContainerWrapper(ImageLoader2.ImageContainer request) {
			this.request = request;
		}

		@Override
		public void cancel() {
			request.cancel();
		}

		@Override
		public String getUrl() {
			return request.getRequestUrl();
		}
	}

	static class LoadCallbackAdapter implements BitmapLoadCallback {

		private final ImageInjector.LoadImageCallback callback;

		private LoadCallbackAdapter(ImageInjector.LoadImageCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, boolean fromCache) {
			callback.onImageLoaded(bitmap, fromCache);
		}

	}

	@Override
	public ImageInjector.ImageContainer loadImageResized(String url, LoadImageCallback callback, int maxWidth,
			int maxHeight) {
		return new ImageContainerWrapper(OksApp.getImageLoader().loadSized(url, new LoadCallbackAdapter(callback),
				maxWidth, maxHeight));
	}

	@Override
	public ImageContainer loadImageSimple(String key, ImageInjector.LoadImageCallback callback) {
		return new ImageContainerWrapper(OksApp.getImageLoader().loadWithListener(key, new LoadCallbackAdapter(
				callback)));
	}

	@Override
	public Bitmap getDefaultBitmap(Context context, int resId) {
		return OksApp.getImageLoader().loadResourceBitmap(context, resId);
	}

	@Override
	public ImageContainer loadImage(String key, LoadImageCallback callback, int maxWidth, int maxHeight) {
		return new ImageContainerWrapper(OksApp.getImageLoader().loadWithSize(key, new LoadCallbackAdapter(callback),
				maxWidth, maxHeight));
	}

}
