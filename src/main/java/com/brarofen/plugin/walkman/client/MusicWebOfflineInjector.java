package com.brarofen.plugin.walkman.client;

public abstract class MusicWebOfflineInjector {

  public abstract String getPageUrl(String url);

  public abstract void startOffline();

  public abstract void stopOffline();

  public abstract boolean isPageDownloaded(String pageUrl);

  public abstract String getRecentErrorMessage();

  public abstract void removeAllOfflinePages();

  public abstract void setListener(MusicOfflineListener listener);

  public abstract void addOfflinePage(String adjustWebPageUrl);

  public static interface MusicOfflineListener {

    public void onStartSuccess();

    public void onStartFailed(String recentErrorMessage);

    public void onError(String adjustWebPageUrl, String errorType,
        String recentErrorMessage);

  }

}
