/*
 * Periodic task with a one-hour interval (3,600,000 ms) that uploads the user's selected tags.
 * onCheck returns true to skip when no upload is flagged or no network is connected; otherwise
 * onExecute uploads synchronously and then signals the alarm callback. uploadTags sends the tags
 * chosen from the music_inst_play_tags array through a SetTagsDelegate and, on success, posts
 * TagsUploadedRunnable to the app handler.
 */
package app.core;

import android.content.Context;

import com.brarofen.base.log.Log;
import com.brarofen.base.services.AlarmService;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.TagsSettingFragment;

import java.util.concurrent.ExecutionException;

public class TagsManager extends PeriodicTask {
    private static final String TAG = TagsManager.class.getSimpleName();
    @Override
    protected String getTag() {
        return TAG;
    }
    @Override
    protected long getInterval() {
        return 3600000L;
    }
    @Override
    protected boolean onCheck(Context context) {
        // True means nothing to do: no upload is owed or there is no network.
        return !AppSettings.CheckerPrefs.isNeedUploadTagsSetting()
                || !NetworkUtil.isNetworkConnected(context);
    }
    @Override
    protected void onExecute(Context context, AlarmService.Callback callback) {
        uploadTags();
        // Reached even when the upload failed, because uploadTags catches the error itself.
        callback.onCompleted();
    }
    public static void uploadTags() {
        try {
            OksApp.getDataCache().execute(new SetTagsDelegate(TagsSettingFragment.getSelectedTags(
                    OksApp.getContext().getResources().getStringArray(R.array.music_inst_play_tags))));
            Log.i(TAG, "setTags request success");
            OksApp.getHandler().post(new TagsUploadedRunnable());
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.i(TAG, "setTags request error");
        }
    }
}
