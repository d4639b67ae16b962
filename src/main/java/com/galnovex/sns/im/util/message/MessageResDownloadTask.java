/*
 * Downloads message attachments to local files and records the results in the chat database
 * through one shared instance. Every public entry point ends in the first doDownLoad, which picks
 * the local target file and resumes from its current length. It either requests an absolute URL
 * directly or first fetches a session token and builds a server URL with query parameters.
 * doHttpRequest then runs the request synchronously and reports through a FileCallBack. The
 * message-level overloads wrap the caller's callback so the database row is updated before the
 * caller hears of success or failure.
 */
package com.galnovex.sns.im.util.message;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.CombineMessageDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.exception.YYIMMessageException;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.FileCallBack;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MessageResDownloadTask {
    /**
     * Callers pass ordinal() values as the int downMark, so reordering these constants changes
     * every caller's branch: COMPRESS 0, ORIGINAL 1, THRUMB 2, VIDEO 3, VIDEO_THUMBNAIL 4.
     */
    public enum DownloadMark {
        DOWNLOAD_COMPRESS,
        DOWNLOAD_ORIGINAL,
        DOWNLOAD_THRUMB,
        DOWNLOAD_VIDEO,
        DOWNLOAD_VIDEO_THUMBNAIL;
    }

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private final static MessageResDownloadTask instance;
    private final static String TAG = MessageResDownloadTask.class.getSimpleName();
    static {
        instance = new MessageResDownloadTask();
    }

    public static MessageResDownloadTask getInstance() {
        return instance;
    }

    private MessageResDownloadTask() {
    }

    public void doDownLoad(final String chatGroupId, String attachId, String fileExtension,
                           final int type,
                           int downMark,
                           final ResHttpCallBack.ResDownloadCallBack callBack) {
        YYIMLogger.v(MessageResDownloadTask.class.getName(), "MessageResDownloadTask syncDownLoad");
        // The target file comes from JUMPHelper using all of chatGroupId, attachId, type,
        // fileExtension and downMark.
        File file = new File(
                JUMPHelper.getLocalPathByAttachId(
                        chatGroupId,
                        attachId,
                        type,
                        fileExtension,
                        downMark
                )
        );

        // Bytes already on disk become the resume offset sent in the Range header; with no file
        // the offset is 0 and the whole resource is requested.
        long localFileSize = 0;
        if(file.exists()){
            localFileSize = file.length();
        }
        // Adapts the download to the caller's ResDownloadCallBack; the callback is optional, and
        // success reports the absolute path of the written file.
        FileCallBack fileCallBack = new FileCallBack(file) {
            @Override
            public void onProgress(int progress, int total) {
                if (callBack != null) {
                    callBack.onProgress(progress, total);
                }
            }

            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d("下载失败！", e);
                if (callBack != null) {
                    callBack.onFailure(request, e);
                }
            }

            @Override
            public void onSuccess(File response) {
                if (callBack != null) {
                    callBack.onSuccess(response.getAbsolutePath());
                }
            }
        };
        String downUri = attachId;
        if(JUMPHelper.isAbsoluteUrl(attachId)){
            if(downMark == DownloadMark.DOWNLOAD_COMPRESS.ordinal() && type == 8){
                downUri = attachId + ".compress.jpg";
            }else if(downMark == DownloadMark.DOWNLOAD_THRUMB.ordinal()){
                downUri = attachId + ".thumb.jpg";
            } else if(downMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                downUri = attachId + ".thumb.jpg";
            }
            // Debug logging is wrapped so a missing provider or a logging error cannot stop the
            // download.
            try {
                if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()) {
                    Log.i(TAG, "yyimnet download :"+downUri);
                }
            }catch (Exception e){}
            doHttpRequest(downUri, localFileSize, fileCallBack);
        }else{
            final long fileSize = localFileSize;
            // Relative ids need a token, so the request is issued only inside the token callback
            // and doDownLoad may return before the download starts. A token error is reported as
            // onFailure with a null request.
            YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                @Override
                public void onSuccess(String httpToken) {
                    String downloadUrl = JUMPHelper.getFullFilePath(attachId);
                    Map<String, String> params = new HashMap<>();
                    String downloader = YYIMSessionManager.getInstance().getFullUserId();
                    params.put("downloader", downloader);
                    // Thumbnail marks send mediaType 2 and ORIGINAL sends 1; COMPRESS and VIDEO
                    // send no mediaType at all.
                    if (DownloadMark.DOWNLOAD_THRUMB.ordinal() == downMark || DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal() == downMark) {
                        params.put("mediaType", "2");
                    }
 else if (DownloadMark.DOWNLOAD_ORIGINAL.ordinal() == downMark) {
                        params.put("mediaType", "1");
                    }
                    params.put("token", httpToken);
                    downloadUrl = UrlUtils.plusExtendUrlParam(downloadUrl, params);

                    doHttpRequest(downloadUrl, fileSize, fileCallBack);
                }

                @Override
                public void onProgress(int progress, String msg) {
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    YYIMLogger.d("下载失败！", errMsg);
                    if(callBack != null) {
                        callBack.onFailure(null, new YYIMMessageException(errMsg));
                    }
                }
            });

        }


    }

    /**
     * execute() returns a finished Response, so the calling thread is blocked for the whole
     * transfer. An offset of 2048 produces the header "bytes=2048-". Because onSuccess is called
     * inside the try, an exception thrown by the success callback is also routed to onError.
     */
    private void doHttpRequest(String downloadUrl, long localFileSize, FileCallBack fileCallBack) {
        BaseBuilder builder = YYHttpClient.get().url(downloadUrl)
                .addHeader("Range", "bytes=" + localFileSize + "-");
        try {
            Response response = builder.build().execute();
            File result = fileCallBack.parseNetworkResponse(response);
            fileCallBack.onSuccess(result);
            try {
                if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()) {
                    Log.i(TAG, "yyimnet download response :"+downloadUrl + " ; " + response);
                }
            }catch (Exception e){}
        } catch (Exception e) {
            fileCallBack.onError(null, e);
            try {
                if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()) {
                    Log.i(TAG, "yyimnet download response :"+downloadUrl+" ; exception "+ e);
                }
            }catch (Exception ex){}
        }
    }

    /**
     * Downloads the attachment of a combined-message entry. On success the row matching the
     * message id and the current user's full id gets thumb_path for VIDEO_THUMBNAIL, or res_path
     * for any other mark. Combined-message listeners are then notified, all before the caller's
     * onSuccess runs.
     */
    public void downLoad(final String chatGroupId, final YYCombineMessage yyMessage,
                         final int downMark,
                         final ResHttpCallBack.ResDownloadCallBack yyimcallback) {
        doDownLoad(chatGroupId, yyMessage.getMessageContent().getAttachId(),
                yyMessage.getMessageContent().getFileExtension(),
                yyMessage.getMessageContent().getType(),
                downMark,
                new ResHttpCallBack.ResDownloadCallBack() {
                    @Override
                    public void onProgress(int progress, int total) {
                        if (yyimcallback != null) {
                            yyimcallback.onProgress(progress, total);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        ContentValues values = new ContentValues();
                        if (downMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                            values.put("thumb_path", response);
                        } else {
                            values.put("res_path", response);
                        }
                        YYIMDBHandler.getInstance().update(CombineMessageDBTable.CONTENT_URI,
                                values, "id =? and user_id=?",
                                new String[]{yyMessage.getId(), YYIMSessionManager.getInstance().getFullUserId()});
                        YYIMDBNotifier.getInstance().notifyCombineMessage();
                        if (yyimcallback != null) {
                            yyimcallback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Throwable t) {
                        if (yyimcallback != null) {
                            yyimcallback.onFailure(request, t);
                        }
                    }
                });

    }

    public void doDownLoad(final YYMessage yyMessage,
                           final int downMark,
                           final ResHttpCallBack.ResDownloadCallBack yyimcallback) {
        // Uses the message's own row in MessageDBTable, located by its local _id.
        doDownLoad(yyMessage, downMark,
                MessageDBTable.getContentURI(yyMessage.get_id()),
                yyimcallback);
    }

    /**
     * Tracks download state in the message row at uri. For message type 4, res_status is set to 3
     * and written before the request starts. On failure res_status becomes 2 and the whole message
     * is written back.
     */
    public void doDownLoad(final YYMessage yyMessage,
                           final int downMark, Uri uri, final ResHttpCallBack.ResDownloadCallBack yyimcallback) {
        String downUri = yyMessage.getChatContent().getAttachId();
        String fileExtension = yyMessage.getChatContent().getFileExtension();
        int type = yyMessage.getChatContent().getType();
        if (yyMessage.getType() == 4) {
            yyMessage.setRes_status(3);
            YYIMChatDBUtil.updateMessage(uri, yyMessage.toContentValues());
        }
        doDownLoad(yyMessage.getChatGroupId(), downUri, fileExtension, type, downMark, new ResHttpCallBack.ResDownloadCallBack() {
            @Override
            public void onProgress(int progress, int total) {
                if (yyimcallback != null) {
                    yyimcallback.onProgress(progress, total);
                }
            }

            @Override
            public void onSuccess(String response) {
                YYIMLogger.d("下载成功！");
                ContentValues values = new ContentValues();
                // The result column follows downMark: COMPRESS and VIDEO fill res_local, both
                // thumbnail marks fill res_thumb_local, and ORIGINAL falls through to
                // res_original_local.
                if (downMark == DownloadMark.DOWNLOAD_COMPRESS.ordinal() || downMark == DownloadMark.DOWNLOAD_VIDEO.ordinal()) {
                    values.put("res_local", response);
                } else if (downMark == DownloadMark.DOWNLOAD_THRUMB.ordinal() || downMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                    values.put("res_thumb_local", response);
                } else {
                    values.put("res_original_local", response);
                }
                // res_status becomes 1 in every case except a VIDEO_THUMBNAIL download for message
                // type 10; a type 10 message downloading VIDEO still gets 1.
                if (yyMessage.getType() != 10 || downMark != DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                    values.put("res_status", 1);
                }
                YYIMChatDBUtil.updateMessage(uri, values);
                // The in-memory message takes the path as res_local whatever the mark, and that
                // message is then recorded as a file entry.
                yyMessage.setRes_local(response);
                YYIMChatDBUtil.insertFile(new YYFile(yyMessage));
                if (yyimcallback != null) {
                    yyimcallback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Request request, Throwable t) {
                YYIMLogger.d(TAG, t);
                yyMessage.setRes_status(2);
                YYIMChatDBUtil.updateMessage(uri, yyMessage.toContentValues());
                if (yyimcallback != null) {
                    yyimcallback.onFailure(request, t);
                }
            }
        });

    }


}
