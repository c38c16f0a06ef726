/*
 * Runnable that shows the media or file error message as a long toast; it must run on a thread
 * with a Looper, as Toast requires.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import com.brarofen.musicx.R;

final class MediaErrorToast implements Runnable {

    final Context context;

    MediaErrorToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(context, R.string.media_or_file_error, Toast.LENGTH_LONG).show();
    }

}
