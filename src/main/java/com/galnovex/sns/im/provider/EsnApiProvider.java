package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;

/**
 * The SDK's own gateway settings: no debug gateway, and every upload goes to the IM file server.
 */
public class EsnApiProvider extends IEsnApiProvider {

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean interceptUploadFile(File file, MessageResUploadTask.MediaType mediaType,
                                       ResHttpCallBack.ResUploadCallBack callBack) {
        return false;
    }
}
