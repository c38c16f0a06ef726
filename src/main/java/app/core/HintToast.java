package app.core;

import android.content.Context;
import android.widget.Toast;

import com.brarofen.musicx.R;

/**
 * Shows the not-enough-storage toast when run; run it on a thread with a looper.
 */
final class HintToast implements Runnable {

    final Context context;

    HintToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (context != null) {
            Toast.makeText(context, R.string.no_enough_storage_tips, Toast.LENGTH_SHORT).show();
        }
    }
}
