/*
 * Delivers a version check result to the owning SelfUpgradeTask's callback. It maps null to
 * FAILED, a result without an update to TOP_VERSION, and any other result to SUCCEED.
 */
package app.core;

import com.brarofen.musicx.tools.selfupgrade.SelfUpdateResult;
import com.brarofen.musicx.tools.selfupgrade.SelfUpgradeUtils;

class SelfUpgradeResultTask implements Runnable {

    final SelfUpgradeTask owner;
    final SelfUpdateResult result;

    SelfUpgradeResultTask(SelfUpgradeTask owner, SelfUpdateResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (result == null) {
            owner.callback.onResult(null, SelfUpgradeUtils.ResultType.FAILED);
        } else if (!result.hasUpdate()) {
            owner.callback.onResult(null, SelfUpgradeUtils.ResultType.TOP_VERSION);
        } else {
            owner.callback.onResult(result, SelfUpgradeUtils.ResultType.SUCCEED);
        }
    }

}
