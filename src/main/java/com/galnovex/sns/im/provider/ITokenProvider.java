package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYToken;

/**
 * Supplied by the application: fetches an IM token and hands it to the callback.
 */
public abstract class ITokenProvider {
    public abstract void getToken(YYIMCallBack<YYToken> callBack);
}
