/*
 * Sends one UserAction on a thread pool worker. It serializes the action to JSON with the shared
 * Gson, then uploads it as an OPERATION log through the app data cache and waits for the result.
 * Last, it logs whether the upload succeeded.
 */
package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.http.request.UploadUserLogRequestBuilder;
import com.brarofen.musicx.model.UserAction;

import java.util.concurrent.ExecutionException;

final class UserActionLogTask implements Runnable {
    final UserAction action;

    UserActionLogTask(UserAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        String bodyData = GsonHolder.getGson().toJson(action);
        // Stays false when the upload throws ExecutionException, so the log line below reports
        // failure.
        boolean success = false;
        try {
            // keeps the checked-exception handler below valid for the compiler
            if (false) {
                throw (ExecutionException) null;
            }
            success = OksApp.getDataCache().execute(new UploadUserLogDelegate(bodyData,
                    UploadUserLogRequestBuilder.Type.OPERATION)).booleanValue();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Logged under PlayLogger's tag whatever the outcome.
        Log.i(PlayLogger.TAG, "send userActionLog succeed: " + success);
    }
}
