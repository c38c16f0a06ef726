/*
 * Interface for consuming a URL through a web page. startConsumption reports through its callback
 * either the consumption URL it started or a failure message. Listeners added with
 * addConsumptionListener receive started, error and ended events; the ended event carries a video
 * URL, an external song id and a title. isConsumed and cancelConsumption work on the same URL key.
 */
package com.brarofen.plugin.walkman.client;

public interface MusicWebConsumptionInjector
{
    public interface MusicConsumptionListener
    {

        public abstract void onConsumptionStarted();

        public abstract void onConsumptionError(String msg);

        public abstract void onConsumptionEnded(String videoUrl, String externalSongId, String title);

    }

    public interface MusicStartConsumptionCallback
    {

        void onStarted(String consumptionUrl);

        void onFailed(String msg);

    }
    
    String getConsumptionPageUrl();
    
    void startConsumption(String url, boolean cleanCookies, MusicStartConsumptionCallback callback);

    void cancelConsumption(String url);

    boolean isConsumed(String url);

    void addConsumptionListener(final MusicConsumptionListener consumptionListener);
}
