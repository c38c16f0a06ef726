/*
 * Sets up the web download content provider for this app. When the class loads, it names the app
 * directory, creates the music download directory and passes that directory and the provider
 * authority to the base provider's configure.
 */
package com.brarofen.musicx.manager.download.webdownload;

import com.brarofen.base.utils.FileUtil;
import com.brarofen.p4.webdownload.cache.WebDownloadProvider;

import app.core.MusicDirProvider;
import app.core.WebDownloadPaths;

public class MusicxWebDownloadProvider extends WebDownloadProvider {

    /**
     * Public and not final. configure reads it once, in the static block, so changing it later
     * does not reach the configured provider.
     */
    public static String AUTHORITY = "com.brarofen.musicx.webdownload";

    static {
        // Runs once per class load. The app dir name is set before the music directory is looked
        // up, made and passed to configure.
        WebDownloadPaths.setAppDirName("musicx");
        String downloadDir = MusicDirProvider.getMusicDirectory();
        FileUtil.mkdir(downloadDir);
        configure(downloadDir, AUTHORITY);
    }

}
