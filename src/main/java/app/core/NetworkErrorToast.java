/*
 * Runnable that shows a long toast with the open-network-connection string. It does nothing when
 * the context is null.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import com.brarofen.musicx.R;

final class NetworkErrorToast implements Runnable {
    
    final Context context;

    NetworkErrorToast(Context context) {
        this.context = context;
    }

    @Override
    public void run()
    {
        if (context != null) {
            Toast.makeText(context, R.string.open_network_connect,
                    Toast.LENGTH_LONG).show();
        }
    }

}
