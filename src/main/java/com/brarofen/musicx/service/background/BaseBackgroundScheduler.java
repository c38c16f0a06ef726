/*
 * Keeps the registry of loaded runners for background host services and turns runner lifecycle
 * requests into service start intents. Subclasses map a token to its host class and build the
 * runner. getOrLoadRunner caches each runner by token and files the token under that class, and
 * detachHost drops it from the cache. All reads and writes of both maps lock on runnerMap.
 * createRunner, destroyRunnerHost and detachHost send CREATE, DESTROY or DESTROY_HOST intents.
 * BaseBackgroundService answers these by calling back into registerRunner, dispatchReceive and
 * detachHost.
 */
package com.brarofen.musicx.service.background;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.BackgroundHost;
import app.core.ReceiverLifecycle;

public abstract class BaseBackgroundScheduler {

  private Context context;
  /**
   * Loaded runners by token; its monitor also guards classRunners.
   */
  protected Map<String, ReceiverLifecycle> runnerMap;
  /**
   * Tokens loaded for each host class; entries are only appended, in getOrLoadRunner.
   */
  protected Map<Class<?>, List<String>> classRunners;

  public BaseBackgroundScheduler(Context context) {
    this.context = context;
    runnerMap = new HashMap<String, ReceiverLifecycle>();
    classRunners = new HashMap<Class<?>, List<String>>();
  }

  /**
   * The class that receives this token's service intents; null makes a first load throw
   * NonRunnerException and makes intent dispatch do nothing.
   */
  public abstract Class<?> findRunnerClass(String token);

  /**
   * May return null, in which case nothing is cached and the token can be loaded again later.
   */
  public abstract ReceiverLifecycle loadRunner(String token);

  public void createRunner(String token) {
    // Sends CREATE only when this call did the load; a token already in runnerMap gives null and
    // nothing is sent.
    ReceiverLifecycle runner = getOrLoadRunner(token);
    if (runner == null) {
      return;
    }

    dispatchServiceIntent("CREATE", token, null);
  }

  /**
   * Asks the host service to destroy the runner, if it is loaded.
   * 
   * @param token The token of the runner in the runner map.
   */
  public void destroyRunnerHost(String token) {
    // The check only gates the intent; the runner stays in the map until the host's detachHost
    // removes it.
    synchronized (runnerMap) {
      if (!runnerMap.containsKey(token)) {
        return;
      }
    }
    dispatchServiceIntent("DESTROY", token, null);
  }

  public void detachAllRunners(BackgroundHost host) {
    List<String> tokens;
    synchronized (runnerMap) {
      // Tokens are filed under the class from findRunnerClass, so this finds them only when that
      // class is the host's own class.
      tokens = classRunners.get(host.getClass());
    }
    if (tokens == null) {
      return;
    }
    // detachHost only touches runnerMap, so this list is not modified during the loop.
    for (String token : tokens) {
      detachHost(host, token);
    }
  }

  public void registerRunners(BackgroundHost host, String[] tokens) {
    for (String token : tokens) {
      // Tokens already loaded give null here and are not registered a second time.
      ReceiverLifecycle runner = getOrLoadRunner(token);
      if (runner != null) {
        runner.register(host);
      }
    }
  }

  public void registerRunner(BackgroundHost host, String token) {
    ReceiverLifecycle runner = findRunner(token);
    if (runner != null) {
      // Failures while registering are printed and swallowed, unlike in registerRunners.
      try {
        runner.register(host);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  public void dispatchReceive(BackgroundHost host, String token, Intent command) {
    ReceiverLifecycle runner = findRunner(token);
    if (runner != null) {
      runner.onReceive(host, command);
    }
  }

  public void detachHost(BackgroundHost host, String token) {
    ReceiverLifecycle runner = findRunner(token);
    if (runner != null) {
      runner.unregister(host);
      removeRunner(token);
    }
    boolean empty = false;
    synchronized (runnerMap) {
      empty = runnerMap.isEmpty(); // check if there is no runner
    }

    // With tokens a and b loaded, detaching a leaves b, so nothing more is sent; detaching b then
    // empties the map and sends DESTROY_HOST naming b, which stops the host.
    if (empty && runner != null) {
      dispatchServiceIntent("DESTROY_HOST", token, null);
    }
  }

  // Loads and registers a new runner; returns null if one is already loaded for the token.
  private ReceiverLifecycle getOrLoadRunner(String token) {
    // Checking and inserting under one lock keeps two threads from loading the same token twice.
    synchronized (runnerMap) {
      if (runnerMap.get(token) == null) {
        Class<?> cls = findRunnerClass(token);
        if (cls == null) {
          // Thrown only for a token not yet loaded whose class cannot be found.
          throw new NonRunnerException();
        }
        ReceiverLifecycle runner = loadRunner(token);
        if (runner != null) {
          runnerMap.put(token, runner);

          List<String> runnerList = classRunners.get(cls);
          if (runnerList == null) {
            runnerList = new ArrayList<String>();
            classRunners.put(cls, runnerList);
          }
          runnerList.add(token);
        }
        return runner;
      }
    }
    return null;
  }

  private ReceiverLifecycle findRunner(String token) {
    synchronized (runnerMap) {
      return runnerMap.get(token);
    }
  }

  private void removeRunner(String token) {
    synchronized (runnerMap) {
      runnerMap.remove(token);
    }
  }

  private void dispatchServiceIntent(String action, String token, Intent command) {
    // The intent targets the token's class as its component and carries every token filed under
    // that class, so a restarted host can reload them from RUNNING_RUNNERS.
    Class<?> cls = findRunnerClass(token);
    if (cls == null || context == null) {
      return;
    }

    List<String> tokens;
    synchronized (runnerMap) {
      tokens = classRunners.get(cls);
    }

    Intent i = new Intent(context, cls);
    i.setAction(action);
    i.putExtra("CURRENT_RUNNER", token);
    if (tokens != null) {
      i.putExtra("RUNNING_RUNNERS", tokens.toArray(new String[tokens.size()]));
    }
    i.putExtra("COMMAND", command);
    context.startService(i);
  }

  public Context getContext() {
    return context;
  }

  /**
   * Unchecked error for a token that has no runner class.
   */
  public static class NonRunnerException extends RuntimeException {
    private static final long serialVersionUID = -1511806217121731368L;
  }

}
