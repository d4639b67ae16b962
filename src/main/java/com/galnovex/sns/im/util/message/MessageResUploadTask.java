/*
 * Uploads a local file to the upload server and reports the resulting attachment id. upload stores
 * the callback and fetches a session token for doUpload. doUpload checks size and existence and
 * lets the provider intercept before doImFileUpload builds and runs the request. When a randomId
 * is given, a local file-transfer record keyed by it is used to skip finished uploads, resume
 * partial ones from the offset returned by getFileUploadedSize, and track the final state. The
 * callback, attachId and uploadedFileSize are instance fields, so concurrent uploads on one
 * instance share them.
 */
package com.galnovex.sns.im.util.message;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYFileHttpEntity;
import com.galnovex.sns.im.exception.YYIMException;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageResUploadTask {
    private ResHttpCallBack.ResUploadCallBack uploadCallBack;
    private String attachId;
    /**
     * Starts at 0 and is only overwritten by a parsed server offset, so it keeps its last value
     * between uploads on the same instance.
     */
    private long uploadedFileSize = 0;
    private static final String TAG = MessageResUploadTask.class.getSimpleName();
    /**
     * 104,857,600 bytes (100 MiB); doUpload rejects only files strictly larger.
     */
    private static final long MAX_FILE_SIZE = 1024 * 1024 * 100;

    /**
     * The ordinal is sent as the mediaType parameter (none 0, image 1, file 2, doc 3, micVideo 4,
     * video 5), so the order must not change.
     */
    public enum MediaType {
        none,
        image,
        file,
        doc,
        micVideo,
        video;
    }

    public void setUploadCallBack(ResHttpCallBack.ResUploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
    }

    /**
     * The URL is built from the settings as <uploadFileServer>/<etpKey>/<appKey>/upload. Its query
     * parameters are token, the URL-encoded name, creator, mediaType and original, where original
     * is "0" for a thumbnail and "1" otherwise.
     */
    private void doImFileUpload(File f, String randomId, MediaType mediaType, boolean isThrumb, String httpToken) {
        String uploadDir = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
        String app = YYIMChatManager.getInstance().getYmSettings().getAppKey();
        final String uploadUri = YYIMChatManager.getInstance().getYmSettings().getUploadFileServer() + "/" + uploadDir + "/" + app + "/upload";
        final Map<String, String> params = new HashMap<>();
        params.put("token", httpToken);
        try {
            params.put("name", URLEncoder.encode(f.getName(), "utf-8"));
        } catch (UnsupportedEncodingException e) {

        }
        String creator = YYIMSessionManager.getInstance().getFullUserId();
        params.put("creator", creator);
        params.put("mediaType", String.valueOf(mediaType.ordinal()));
        params.put("original", isThrumb ? "0" : "1");
        try {
            if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()) {
                Log.i(TAG, "yyimnet upload url :"+ UrlUtils.plusExtendUrlParam(uploadUri, params));
            }
        }catch (Exception e){}
        BaseBuilder builder = YYHttpClient.post().addFile(f.getName(), f.getName(), f)
                .url(UrlUtils.plusExtendUrlParam(uploadUri, params));
        // file state: 1 failed, 2 uploading, 3 uploaded
        if (!TextUtils.isEmpty(randomId)) {
            // Resume logic runs only with a randomId and an existing record. A matching MD5 with
            // state 3 ends here with success and no request. A lower state is marked 2 and
            // resumes from the server's offset. A changed file restarts at 0, and no record means
            // no Content-Range header.
            YYFileHttpEntity bean = YYIMChatDBUtil.queryFileHttp(randomId);
            if (bean != null) {
                // The MD5 of the current file is compared with the one stored in the record to
                // tell a resend of the same content from a changed file.
                String md5 = FileUtils.getFileMD5(f);
                if (md5.equals(bean.getMd5())) {

                    if (bean.getState() == 3) {

                        if (uploadCallBack != null) {
                            uploadCallBack.onSuccess("");
                        }
                        return;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("STATE", 2);
                        values.put("ID", randomId);
                        YYIMChatDBUtil.updateFileHttp(values);

                        // getFileUploadedSize makes its own blocking request before the upload
                        // starts; the offset goes into Content-Range as a bare byte count such as
                        // "524288".
                        uploadedFileSize = getFileUploadedSize(randomId, httpToken);
                        builder.addHeader("Content-Range", String.valueOf(uploadedFileSize));
                    }
                } else {
                    builder.addHeader("Content-Range", String.valueOf(0));
                }
            }
        }


        // Translates the server reply into the record state and the caller's callback; it is
        // invoked directly below rather than by the HTTP client.
        final StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
                try {
                    if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()) {
                        Log.i(TAG, "yyimnet upload response :"+UrlUtils.plusExtendUrlParam(uploadUri, params) +" ; exception : "+e);
                    }
                }catch (Exception ex){}

                // Network and parsing errors mark the record failed (1) before the caller is told.
                if (!TextUtils.isEmpty(randomId)) {
                    ContentValues values = new ContentValues();
                    values.put("STATE", 1);
                    values.put("ID", randomId);
                    YYIMChatDBUtil.updateFileHttp(values);
                }

                if (uploadCallBack != null) {
                    uploadCallBack.onFailure(request, e);
                }
            }

            @Override
            public void onSuccess(String response) {
                YYIMLogger.d(response);
                try {
                    if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()) {
                        Log.i(TAG, "yyimnet upload response:"+response + " ; url :"+UrlUtils.plusExtendUrlParam(uploadUri, params));
                    }
                }catch (Exception e){}
                try {
                    JSONObject result = new JSONObject(response);
                    // optString returns an empty string when the key is absent, which the checks
                    // below treat as failure.
                    attachId = result.optString("attachId");

                    if (!TextUtils.isEmpty(randomId)) {
                        ContentValues values = new ContentValues();
                        // A response without attachId is reported as a failure and marks the
                        // record failed (1).
                        values.put("STATE", TextUtils.isEmpty(attachId) ? 1 : 3);
                        values.put("ID", randomId);
                        YYIMChatDBUtil.updateFileHttp(values);
                    }

                    if (uploadCallBack != null && !TextUtils.isEmpty(attachId)) {
                        uploadCallBack.onSuccess(attachId);
                    } else {
                        if (uploadCallBack != null) {
                            uploadCallBack.onFailure(null, new Exception(response));
                        }
                    }
                } catch (Exception e) {

                    // Reached for a body that is not JSON, and also when uploadCallBack.onSuccess
                    // itself throws, in which case the record already set to 3 is rewritten to 1.
                    YYIMLogger.d(e);

                    if (!TextUtils.isEmpty(randomId)) {
                        ContentValues values = new ContentValues();
                        values.put("STATE", 1);
                        values.put("ID", randomId);
                        YYIMChatDBUtil.updateFileHttp(values);
                    }
                    if (uploadCallBack != null) {
                        uploadCallBack.onFailure(null, e);
                    }
                }
            }
        };

        try {
            // Runs synchronously with a 30-minute read and write timeout (1,800,000 ms) and a
            // 10-second connect timeout.
            Response requestResponse = builder.build().readTimeOut(30 * 60 * 1000).writeTimeOut(30 * 60 * 1000).connTimeOut(10 * 1000).execute();

            String response = stringCallback.parseNetworkResponse(requestResponse);

            stringCallback.onSuccess(response);

        } catch (Exception e) {
            stringCallback.onError(null, e);
        }

    }

    private void doUpload(File f, String randomId, MediaType mediaType, boolean isThrumb, String httpToken){
        // The size check comes first; File.length() returns 0 for a missing file, so a missing
        // file passes it and is caught by the exists check. When the provider's
        // interceptUploadFile returns true the built-in upload is skipped entirely.
        if (f.length() > MAX_FILE_SIZE) {
            YYIMLogger.d(f.getName() + " : " + "文件超过了" + MAX_FILE_SIZE + " bytes大小限制");
            if (uploadCallBack != null) {
                uploadCallBack.onFailure(null, new YYIMException(f.getName() + " : " + "文件超过了" + MAX_FILE_SIZE + " bytes大小限制"));
            }
            return;
        }

        if(!f.exists()){
            YYIMLogger.d(TAG, f.getName() + ":文件不存在,上传失败");
            if (uploadCallBack != null) {
                uploadCallBack.onFailure(null, new YYIMException(f.getName() + ":文件不存在,上传失败"));
            }
            return;
        }

        boolean intercepted = YYIMProviderHandler.getInstance().getEsnApiProvider().interceptUploadFile(f, mediaType, uploadCallBack);
        if(!intercepted){
            doImFileUpload(f, randomId, mediaType, isThrumb, httpToken);
        }
    }



    /**
     * Returns once the token request is issued, and the upload itself runs from the token
     * callback. A token error reaches the caller as onFailure with a null request.
     */
    public void upload(final File f, final String randomId, final MediaType mediaType, final boolean isThrumb, final ResHttpCallBack.ResUploadCallBack uploadCallBack) {

        setUploadCallBack(uploadCallBack);

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String httpToken) {
                doUpload(f, randomId, mediaType, isThrumb, httpToken);
            }
            @Override
            public void onProgress(int progress, String msg) {
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (uploadCallBack != null) {
                    uploadCallBack.onFailure(null, new YYIMException(errMsg));
                }
            }
        });

    }

    /**
     * Asks <uploadFileServer>/<etpKey>/<appKey>/uploaded for the byte count already stored under
     * randomId; a body of "524288" sets the field to 524288. A network error is only logged, and
     * so is a body Long.valueOf cannot parse, since its NumberFormatException is thrown inside the
     * try. In both cases the field keeps its previous value.
     */
    private long getFileUploadedSize(String randomId, String httpToken) {
        String uploadDir = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
        String app = YYIMChatManager.getInstance().getYmSettings().getAppKey();
        String uploadUri = YYIMChatManager.getInstance().getYmSettings().getUploadFileServer() + "/" + uploadDir + "/" + app + "/uploaded";
        BaseBuilder builder = YYHttpClient.get().url(uploadUri);
        builder.addParams("randomId", randomId);
        builder.addParams("token", httpToken);

        final StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
            }

            @Override
            public void onSuccess(String response) {
                uploadedFileSize = Long.valueOf(response);
            }
        };

        try {
            Response requestResponse = builder.build().execute();
            String response = stringCallback.parseNetworkResponse(requestResponse);
            stringCallback.onSuccess(response);
        } catch (Exception e) {
            stringCallback.onError(null, e);
        }

        return uploadedFileSize;
    }

}
