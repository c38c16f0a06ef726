package com.brarofen.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brarofen.base.utils.ThreadPool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image view that shows a local image at once or a network image when it has loaded.
 */
public class AsyncImageView extends ImageView {

  public AsyncImageView(Context context) {
    super(context);
  }

  public AsyncImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Shows the resource at once.
   */
  public void setStaticImageResource(int resId) {
    setImageResource(resId);
  }

  /**
   * Shows the bitmap at once.
   */
  public void setStaticImageBitmap(Bitmap bitmap) {
    setImageBitmap(bitmap);
  }

  private String requestedUrl;

  /**
   * Shows the default resource, then the image at the url once it has loaded; a later call wins
   * over a load still running.
   */
  public void loadNetworkImage(final String url, int defaultResId) {
    requestedUrl = url;
    setImageResource(defaultResId);
    if (TextUtils.isEmpty(url)) {
      return;
    }
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        final Bitmap bitmap = download(url);
        if (bitmap == null) {
          return;
        }
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (TextUtils.equals(url, requestedUrl)) {
              setImageBitmap(bitmap);
            }
          }
        });
      }
    });
  }

  private static Bitmap download(String url) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      InputStream in = connection.getInputStream();
      try {
        return BitmapFactory.decodeStream(in);
      } finally {
        in.close();
      }
    } catch (Exception e) {
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
