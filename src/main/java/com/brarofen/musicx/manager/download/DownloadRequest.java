/*
 * Describes one resource download as a set of public fields filled in by a fluent Builder. build()
 * checks that a URL and a resource type were set and returns null otherwise. The constructor
 * copies the builder's values and also serializes any custom headers to JSON once, at construction
 * time. The builder has no setters for startOffset, retryCount and wifiOnly.
 */
package com.brarofen.musicx.manager.download;

import android.text.TextUtils;

import com.brarofen.base.log.Log;
import com.brarofen.download.rpc.DownloadConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The request for downloading a resource
 */
public class DownloadRequest {
    private static final String TAG = DownloadRequest.class.getSimpleName();

    public final DownloadConstants.ResourceType resourceType;
    public final String contentType;
    public final String url;
    public final String savePath;

    public final boolean keepPartial;
    public final long timeout;
    public final boolean allowMobile;

    public final String fileName;
    public final String userAgent;
    public final String[] backupUrls;

    public final String extraTag;
    public final String priority;
    /**
     * The only public field that is not final, so it can change after build. It starts from the
     * builder's value, which is always -1.
     */
    public long retryCount = -1;

    public final long totalSize;
    public final long startOffset;

    public final boolean wifiOnly;

    /**
     * Headers
     */
    public final String headersJson;
    /**
     * Holds the builder's own HashMap, not a copy. Headers added to the same builder after build()
     * show up in this map but not in headersJson.
     */
    private final Map<String, String> headers;

    /**
     * Refer of the download request
     */
    public final String referer;

    /*
     * Nullable
     */
    public final VerifyType verifyType;
    /**
     * Set together with verifyType through setVerify. Both stay null if setVerify is never called.
     */
    public final String verifyValue;


    /**
     * Private, so it runs only from Builder.build(), after the URL and resource type checks have
     * passed.
     */
    private DownloadRequest(Builder builder) {

        keepPartial = builder.keepPartial;
        startOffset = builder.startOffset;
        resourceType = builder.resourceType;
        contentType = builder.contentType;
        savePath = builder.savePath;
        fileName = builder.fileName;
        referer = builder.referer;
        totalSize = builder.totalSize;
        this.userAgent = builder.userAgent;
        this.timeout = builder.timeout;
        this.allowMobile = builder.allowMobile;
        this.backupUrls = builder.backupUrls;
        this.extraTag = builder.extraTag;
        this.priority = builder.priority;
        this.retryCount = builder.retryCount;

        verifyType = builder.verifyType;
        verifyValue = builder.verifyValue;

        this.url = builder.url;

        this.headers = builder.headers;

        this.wifiOnly = builder.wifiOnly;
        // Computed once. With addHeader("Range", "bytes=0-") the value is {"Range":"bytes=0-"}. If
        // addHeader was never called, the value is null.
        headersJson = builder.headers == null ? null : new JSONObject(builder.headers).toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static enum VerifyType {
        MD5, PF5
    }

    /**
     * Every setter returns the same builder, so calls can be chained before build(). Calling a
     * setter twice keeps the last value.
     */
    public static class Builder {

        /**
         * Required: build() refuses a null or empty URL.
         */
        private String url = null;

        // Optional Data
        private String userAgent = null;
        private String fileName = null;
        private HashMap<String, String> headers = null;
        private DownloadConstants.ResourceType resourceType = null;
        private boolean keepPartial = false;
        /**
         * -1 means no timeout was set. No setter exists for startOffset, retryCount or wifiOnly,
         * so they always keep these defaults.
         */
        private long timeout = -1;
        private String contentType = null;
        private String referer = null;
        private String savePath = null;
        private long totalSize = 0;
        private long startOffset = 0;
        private boolean allowMobile = true;

        private String[] backupUrls;
        private String extraTag;
        private String priority;

        private long retryCount = -1;

        private VerifyType verifyType;
        private String verifyValue;

        private boolean wifiOnly = false;


        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        /**
         * This method is for assigning Url of the file to download. Note: Make
         * sure this method has been called before build
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * This method used to specify the resource type of this download
         * resource. Note: Make sure this method has been called before build
         */
        public Builder setResourceType(DownloadConstants.ResourceType resourceType) {
            this.resourceType = resourceType;
            return this;
        }

        /** The known size of the file, in bytes. */
        public Builder setSize(long size) {
            this.totalSize = size;
            return this;
        }

        public Builder setKeepPartial(boolean keepPartial) {
            this.keepPartial = keepPartial;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setAllowMobile(boolean allowMobile) {
            this.allowMobile = allowMobile;
            return this;
        }

        /**
         * Add some customized headers to this request
         */
        public Builder addHeader(String key, String value) {
            // The map is created on the first header only, so a request with no headers keeps
            // headers and headersJson null. Adding the same key again replaces its value.
            if (headers == null) {
                headers = new HashMap<String, String>();
            }

            headers.put(key, value);


            return this;
        }

        /**
         * The varargs array is stored as given. Calling with no arguments stores an empty array,
         * while never calling it leaves null.
         */
        public Builder setBackupUrls(String... backupUrls) {
            this.backupUrls = backupUrls;
            return this;
        }

        /**
         * Set verify for this download Now supports PF5 md5
         */
        public Builder setVerify(VerifyType verifyType, String verifyValue) {
            // The value is stored as given, with no check that it fits the chosen type.
            this.verifyType = verifyType;
            this.verifyValue = verifyValue;
            return this;
        }

        /**
         * Both conditions are required. For example, url "" with any resource type makes
         * TextUtils.isEmpty true, so the error is logged and null is returned, and callers must
         * check for it. Each successful call creates a new request, but all of them share the
         * builder's header map.
         */
        public DownloadRequest build() {

            if (!TextUtils.isEmpty(url) && resourceType != null) {
                return new DownloadRequest(this);
            }
            Log.e(TAG, "Lack of Paramters to build a download request  "
                    + "Make sure you have set url: " + url
                    + "and Content Type");
            return null;
        }

    }
}
