/*
 * Binds to the walkman service in the app's own package and hands an IWalkmanService to callers.
 * connect records the disconnect callback, then posts to the main thread an AsyncTask. In the
 * background that task binds if no service is cached and blocks on lock until onServiceConnected
 * stores the proxy and calls notifyAll. onPostExecute then passes the result to the connect
 * callback. On disconnect, every registered callback gets the old service, which is then cleared
 * so the next connect binds again.
 */
package com.brarofen.plugin.walkman.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.brarofen.plugin.walkman.WalkmanUtility;
import com.brarofen.plugin.walkman.aidl.IWalkmanService;
import com.brarofen.plugin.walkman.p4.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class WalkmanClient
{
    public static class Const
    {
        private Const()
        {

        }
    }

    public interface ConnectCallback
    {
        void onConnected(IWalkmanService service);
    }

    public interface DisconnectCallback
    {
        void onDisconnected(IWalkmanService service);
    }

    /**
     * Guards service and is also the monitor that the background bind waits on and
     * onServiceConnected notifies.
     */
    private Object lock = new Object();
    private IWalkmanService service = null;
    private Context appContext;
    /**
     * The set is not cleared on disconnect, so each callback here hears every later disconnect;
     * adding the same callback twice has no effect.
     */
    private Set<DisconnectCallback> disconnectCallbacks = new HashSet<DisconnectCallback>();

    /**
     * Package-private; instances are created through WalkmanClientContainer.init.
     */
    WalkmanClient(Context c)
    {
        this.appContext = c;
    }

    /**
     * Can be called repeatedly: when a service is already cached, the background step returns it
     * without binding again.
     */
    public void connect(final ConnectCallback connectCallback, final DisconnectCallback disconnectCallback)
    {
        if (disconnectCallback != null)
        {
            if (!disconnectCallbacks.contains(disconnectCallback))
                disconnectCallbacks.add(disconnectCallback);
        }
        // The AsyncTask is created and executed from the main thread, so onPostExecute delivers
        // the result there.
        WalkmanUtility.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                new AsyncTask<Void, Void, IWalkmanService>()
                {

                    @Override
                    protected IWalkmanService doInBackground(Void... params)
                    {
                        // Holding lock across bindService keeps onServiceConnected, which also
                        // takes lock, from storing and notifying before this thread is waiting;
                        // wait releases the lock so that callback can run.
                        synchronized (lock)
                        {
                            if (service == null)
                            {
                                try
                                {
                                    Intent intent = new Intent("com.brarofen.player.walkman");
                                    intent.setPackage(appContext.getPackageName());
                                    // bindService returns false when no service matches; then
                                    // there is no wait and service stays null.
                                    boolean ok = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                                    if (ok)
                                    {
                                        // If interrupted, the catch only prints and falls through,
                                        // so the returned service may still be null.
                                        lock.wait();
                                    }
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            return service;
                        }
                    }

                    @Override
                    protected void onPostExecute(IWalkmanService result)
                    {
                        // The connect callback may receive null when binding failed or the wait
                        // was interrupted.
                        deliverService(result);
                    }

                    protected void deliverService(final IWalkmanService service)
                    {
                        synchronized (this)
                        {
                            if (connectCallback != null)
                            {
                                connectCallback.onConnected(service);
                            }
                        }
                    }

                }.execute();
            }
        });

    }

    /**
     * ServiceConnection callbacks arrive on the main thread, separate from the background task
     * waiting on lock.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            synchronized (lock)
            {
                // Wraps the raw binder in the AIDL proxy so calls cross the process boundary.
                WalkmanClient.this.service = IWalkmanService.Stub.asInterface(service);
                LogUtil.debug("walkman_event", "connected");
                // Wakes every pending connect task at once; each returns this same service.
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            synchronized (lock)
            {
                LogUtil.debug("walkman_event", "disconnected");
                // Callbacks run while lock is held and receive the service before it is cleared.
                for (DisconnectCallback disconnectCallback : disconnectCallbacks)
                {
                    disconnectCallback.onDisconnected(service);
                }
                // Cleared so the next connect binds again instead of reusing a dead proxy.
                service = null;
            }
        }

    };

}
