/*
 * Holds the callback interfaces for attachment transfers. A download callback receives progress
 * counts, a local path on success, or the failed request and its error. An upload callback
 * receives an attach id or the same failure pair.
 */
package com.galnovex.sns.im.util.message;

import com.galnovex.sns.im.http.Request;

/**
 * The callbacks of an attachment download and upload.
 */
public class ResHttpCallBack {

    public interface ResDownloadCallBack {
        void onProgress(int progress, int total);

        void onSuccess(String localPath);

        void onFailure(Request request, Throwable t);
    }

    public interface ResUploadCallBack {
        void onSuccess(String attachId);

        void onFailure(Request request, Throwable t);
    }
}
