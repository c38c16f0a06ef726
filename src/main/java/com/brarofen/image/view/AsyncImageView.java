package com.brarofen.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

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
}
