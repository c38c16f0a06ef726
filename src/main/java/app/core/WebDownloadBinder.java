/*
 * Server side of the download AIDL interface, which hands each call to the service's download
 * manager, its cache manager or its listener list. Every page call rejects the main thread with
 * IllegalStateException. Listener calls guard the shared list by locking on the list object
 * itself, so any other code that iterates it needs the same lock.
 */
package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.p4.webdownload.WebDownloadService;
import com.brarofen.p4.webdownload.aidl.IWebDownloadInterface;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

public class WebDownloadBinder extends IWebDownloadInterface.Stub
{
  final WebDownloadService service;

  public WebDownloadBinder( WebDownloadService service )
  {
    this.service = service;
  }

  @Override
  public void start( WebDownloadPage page ) {
    // Calls from another process arrive on binder threads, so this check mostly trips on
    // in-process calls made from the UI thread.
    if ( WebCacheUtils.isMainThread() ) {
      throw new IllegalStateException(
          "Cannot call in UI thread." );
    }
    Log.d( "webdownload-download",
        new StringBuilder().append( "WebDownloadService startDownload url: " )
            .append( page.url ).toString() );
    // start returns as soon as the page is handed to the download manager's enqueue.
    WebDownloadService.getDownloadManager( this.service ).enqueue(
        page );
  }

  @Override
  public void addListener(
      IWebDownloadListenerInterface listener )
  {
    Log.d( "webdownload-download", new StringBuilder()
        .append( "WebDownloadService addDownloadListener: " ).append(
            listener ).append(
            " current listener size: " ).append(
            WebDownloadService.getListeners( this.service ) == null ? null
                : Integer.valueOf( WebDownloadService
                    .getListeners( this.service ).size() ) )
        .toString() );
    // A null listener is dropped without error.
    if ( listener == null )
      return;
    // Both add and remove lock this same list object, so they never interleave.
    synchronized ( WebDownloadService.getListeners( this.service ) )
    {
      WebDownloadService.getListeners( this.service ).add(
          listener );
      return;
    }
  }

  @Override
  public void removeListener(
      IWebDownloadListenerInterface listener )
  {
    Log.d( "webdownload-download", new StringBuilder()
        .append( "WebDownloadService removeDownloadListener: " ).append(
            listener ).append(
            " current listener size: " ).append(
            WebDownloadService.getListeners( this.service ) == null ? null
                : Integer.valueOf( WebDownloadService
                    .getListeners( this.service ).size() ) )
        .toString() );
    synchronized ( WebDownloadService.getListeners( this.service ) )
    {
      // A remote listener arrives as a new proxy on each call: match it by its binder.
      java.util.Iterator<IWebDownloadListenerInterface> it =
          WebDownloadService.getListeners( this.service ).iterator();
      // A null listener ends the loop at once and removes nothing. Every matching entry is
      // removed, so a listener added twice is fully gone.
      while ( listener != null && it.hasNext() ) {
        IWebDownloadListenerInterface registered = it.next();
        // An entry matches by identity first, then by a shared non-null binder.
        if ( registered == listener || ( registered.asBinder() != null
            && registered.asBinder() == listener.asBinder() ) ) {
          it.remove();
        }
      }
      return;
    }
  }

  @Override
  public void pause( WebDownloadPage page ) {
    if ( WebCacheUtils.isMainThread() ) {
      throw new IllegalStateException(
          "Cannot call in UI thread." );
    }
    Log.d( "webdownload-download", new StringBuilder().append(
        "WebDownloadService delete page url " ).append( page.url )
        .toString() );
    // pause drops the cached data for the page's URL through the cache manager and does not call
    // the download manager.
    WebDownloadCacheManager
        .getInstance( this.service.getApplicationContext() )
        .clearPageCache( page.url );
  }
  
  @Override
  public void resume( WebDownloadPage page )
  {
    if ( WebCacheUtils.isMainThread() ) {
      throw new IllegalStateException(
          "Cannot call in UI thread." );
    }
    Log.d( "webdownload-download",
        new StringBuilder().append(
            "WebDownloadService stopDownload page url " ).append(
            page.url ).toString() );
    // resume removes the page from the download manager.
    WebDownloadService.getDownloadManager( this.service )
        .removeDownload( page );
  }

  @Override
  public void cancel( WebDownloadPage page ) {
    if ( WebCacheUtils.isMainThread() ) {
      throw new IllegalStateException(
          "Cannot call in UI thread." );
    }
    Log.d( "webdownload-download",
        new StringBuilder().append(
            "WebDownloadService download timeout page url " ).append(
            page.url ).toString() );
    // cancel reports the page as done to the download manager.
    WebDownloadService.getDownloadManager( this.service )
        .onDownloadDone( page );
  }

  @Override
  public boolean isQueued( WebDownloadPage page ) {
    if ( WebCacheUtils.isMainThread() ) {
      throw new IllegalStateException(
          "Cannot call in UI thread." );
    }
    // The result is true when the cache manager holds a strategy for the page's URL.
    return WebDownloadCacheManager
        .getInstance( this.service.getApplicationContext() )
        .hasStrategy( page.url );
  }

  @Override
  public long getProgress( WebDownloadPage page ) {
    if ( WebCacheUtils.isMainThread() ) {
      throw new IllegalStateException(
          "Cannot call in UI thread." );
    }
    // Progress is the downloaded size the manager reports for the page.
    return WebDownloadService.getDownloadManager( this.service )
        .getDownloadedSize( page );
  }
}
