package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;

/**
 * The gateway settings of the attachment tasks: whether the debug gateway is used, and whether an
 * upload is taken over instead of going to the file server.
 */
public abstract class IEsnApiProvider {
    public abstract boolean isDebug();

    public abstract boolean interceptUploadFile(File file, MessageResUploadTask.MediaType mediaType,
                                                ResHttpCallBack.ResUploadCallBack callBack);
}
