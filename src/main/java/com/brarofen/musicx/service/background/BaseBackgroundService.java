/*
 * Android service that hosts runners. Each start intent names an action and a runner token, and
 * the service hands it to the scheduler that subclasses build in onCreate. CREATE registers the
 * runner, COMMAND passes the nested intent to it, DESTROY detaches it and DESTROY_HOST stops the
 * service. Intents are kept for redelivery, and a redelivered one first reloads every token it
 * lists.
 */
package com.brarofen.musicx.service.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.brarofen.base.log.Log;

import java.util.HashSet;
import java.util.Set;

import app.core.BackgroundHost;

public abstract class BaseBackgroundService extends Service implements BackgroundHost {

  private BaseBackgroundScheduler scheduler;

  private Set<Integer> activeIds;

  @Override
  public void onCreate() {
    activeIds = new HashSet<Integer>();
    scheduler = createScheduler();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // After a kill under START_STICKY the system may restart the service with a null intent; there
    // is nothing to dispatch, so it stays sticky.
    if (intent == null) {
      Log.d("BaseBackgroundService", "null intent");
      return START_STICKY;
    }

    String[] runningTokens = intent.getStringArrayExtra("RUNNING_RUNNERS");
    String token = intent.getStringExtra("CURRENT_RUNNER");
    Intent command = intent.getParcelableExtra("COMMAND");

    Log.d("BaseBackgroundService", "Action: " + intent.getAction());
    if (runningTokens != null) {
      Log.d("BaseBackgroundService", "Running Tokens: " + TextUtils.join("|", runningTokens));
    }
    Log.d("BaseBackgroundService", "Current Token: " + token);
    if (command != null) {
      Log.d("BaseBackgroundService", "UndergroundIntent Action: " + command.getAction());
    }
    Log.d("BaseBackgroundService", "Flags: " + Integer.toHexString(flags));

    // on a redelivered intent, bring back the runners that were running before
    if ((flags & START_FLAG_REDELIVERY) != 0 && intent.hasExtra("RUNNING_RUNNERS")) {
      scheduler.registerRunners(this, runningTokens);
    }

    if ("CREATE".equals(intent.getAction())) {
      scheduler.registerRunner(this, token);
    } else if ("COMMAND".equals(intent.getAction())) {
      scheduler.dispatchReceive(this, token, command);
    } else if ("DESTROY".equals(intent.getAction())) {
      scheduler.detachHost(this, token);
    } else if ("DESTROY_HOST".equals(intent.getAction())) {
      // Not sticky, so the system does not restart the stopped host.
      stopSelf();
      return START_NOT_STICKY;
    }

    // Asks the system to resend this intent after a kill, which feeds the redelivery branch above.
    return START_REDELIVER_INTENT;
  }

  @Override
  public void onDestroy() {
    // Unregisters each token filed under this class and removes it from the scheduler's map.
    scheduler.detachAllRunners(this);
    if (hasActiveIds()) {
      activeIds.clear();
      stopForeground(true);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Start-only service; binding is not supported.
    return null;
  }

  private boolean hasActiveIds() {
    return !activeIds.isEmpty();
  }

  protected abstract BaseBackgroundScheduler createScheduler();

}
