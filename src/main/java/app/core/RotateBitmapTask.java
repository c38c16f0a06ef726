/*
 * Rotates a bitmap off the main thread and hands the result back to the AsyncImageView that
 * supplied it. doInBackground builds a matrix from the view's current rotation degrees and copies
 * the whole bitmap through it with filtering on. onPostExecute then passes the new bitmap,
 * together with the request id, to setRotatedBitmap on the main thread.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.brarofen.image.view.AsyncImageView;

public class RotateBitmapTask
      extends AsyncTask<Void, Void, Bitmap>
{
  final Bitmap sourceBitmap;
  final AsyncImageView imageView;
  final long requestId;

  public RotateBitmapTask(AsyncImageView imageView, Bitmap sourceBitmap, long requestId) {
    this.imageView = imageView;
    this.sourceBitmap = sourceBitmap;
    this.requestId = requestId;
  }

  protected Bitmap rotateBitmap(Void... params) {
    Matrix matrix = new Matrix();
    matrix.postRotate(AsyncImageView.getRotateDegrees(this.imageView));
    int height = this.sourceBitmap.getHeight();
    int width = this.sourceBitmap.getWidth();
    return Bitmap.createBitmap(this.sourceBitmap, 0, 0, width, height, matrix, true);
  }

  protected void showResult(Bitmap bitmap) {
    this.imageView.setRotatedBitmap(bitmap, this.requestId);
  }

  @Override
  protected Bitmap doInBackground(Void... params) {
    return rotateBitmap(params);
  }

  @Override
  protected void onPostExecute(Bitmap result) {
    showResult(result);
  }
}
