/*
 * Dialog button handler that starts downloading the new APK described by a SelfUpdateResult, or
 * shows a network hint when the device is offline.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.log.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadRequest;
import com.brarofen.musicx.tools.selfupgrade.SelfUpdateResult;

public final class ApkDownloadClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final SelfUpdateResult result;

    public ApkDownloadClickListener(Context context, SelfUpdateResult result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any button this listener is set on starts the
        // download.
        if (!NetworkUtil.isNetworkConnected(OksApp.getContext())) {
            ToastPoster.showNetworkHint(OksApp.getContext());
        } else {
            // The request names the file after the app_name string, uses the package name as
            // referer, asks for MD5 verification against the result's hash and keeps partial data.
            DownloadRequest request = DownloadRequest.builder()
                    .setReferer(context.getPackageName())
                    .setUrl(result.getPath()).setFileName(context.getString(R.string.app_name))
                    .setResourceType(DownloadConstants.ResourceType.APP).setSize(result.getApkSize())
                    .setVerify(DownloadRequest.VerifyType.MD5, result.getMd5()).setKeepPartial(true).build();
            OksApp.getDownloadManager().enqueue(request);
        }
    }

}
