/*
 * Static factory that wraps a FilterItem in a DownloadInfoWrapper. Both creation methods currently
 * build the same wrapper. The nested exception lets callers tell a "not ready" failure apart from
 * other exceptions.
 */
package com.brarofen.musicx.manager.download;

import app.core.FilterItem;
import app.core.DownloadInfoWrapper;

public class DownloadInfoFactory {
    private static final String TAG = DownloadInfoFactory.class.getSimpleName();

    private DownloadInfoFactory() {
    }

    public static DownloadInfo createDownloadInfo(FilterItem info) {
        return new DownloadInfoWrapper(info);
    }

    /**
     * The body is the same wrapping as createDownloadInfo. Callers still have to handle the
     * checked exception it declares.
     */
    public static DownloadInfo createDefaultDownloadInfo(FilterItem info)
        throws DownloadInfoNotReadyException {
        return new DownloadInfoWrapper(info);
    }

    /**
     * Exception for outer-world to catch and know whether an exception is due to DownloadInfo is
     * not ready
     */
    public static class DownloadInfoNotReadyException extends Exception {
        private static final long serialVersionUID = -8132027176688327665L;
        /**
         * The private constructor means only code inside DownloadInfoFactory can create this
         * exception.
         */
        private DownloadInfoNotReadyException(String detailMessage) {
            super(detailMessage);
        }
    }
}
