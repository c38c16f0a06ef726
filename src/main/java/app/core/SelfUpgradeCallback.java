/*
 * Decides whether an upgrade check result leads to an update notification. Only a SUCCEED result
 * goes further. A version marked skipped is still shown when its priority is STRONG.
 */
package app.core;

import android.content.Context;

import com.brarofen.musicx.tools.selfupgrade.SelfUpdateResult;
import com.brarofen.musicx.tools.selfupgrade.SelfUpgradeReceiver;
import com.brarofen.musicx.tools.selfupgrade.SelfUpgradeUtils;

/**
 * shows upgrade notification.
 *
 */
public class SelfUpgradeCallback implements SelfUpgradeUtils.UpdateCallback {

    final SelfUpgradeReceiver receiver;

    final Context context;

    public SelfUpgradeCallback(SelfUpgradeReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onResult(SelfUpdateResult result, SelfUpgradeUtils.ResultType resultType) {

        if (resultType != SelfUpgradeUtils.ResultType.SUCCEED) {
            return;
        }
        // Example: a skipped version with a non-STRONG priority returns without a notification,
        // while the same version with STRONG priority reaches showUpdateNotification.
        if (SelfUpgradeUtils.isUpdateSkipped(result.getVersion())) {
            if (result.getPriority() != SelfUpdateResult.SelfUpdatePriority.STRONG) {
                return;
            }
        }

        SelfUpgradeUtils.showUpdateNotification(context, result);
    }

}
