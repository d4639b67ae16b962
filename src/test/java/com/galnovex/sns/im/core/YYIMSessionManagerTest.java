package com.galnovex.sns.im.core;

import static org.junit.Assert.assertEquals;

import com.galnovex.sns.im.SdkTestSupport.RecordingCallBack;
import com.galnovex.sns.im.entity.YYToken;
import com.galnovex.sns.im.provider.ITokenProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YYIMSessionManagerTest {
    private final RecordingCallBack<String> collect = new RecordingCallBack<>();
    private int issued;
    private boolean refuse;

    @After
    public void tearDown() {
        YYIMProviderHandler.getInstance().registerTokenProvider(null);
        YYIMSessionManager.getInstance().clear();
    }

    @Test
    public void tokenIsAskedOfTheProviderOnlyWhenMissingOrForced() {
        YYIMProviderHandler.getInstance().registerTokenProvider(new ITokenProvider() {
            @Override
            public void getToken(YYIMCallBack<YYToken> callBack) {
                if (refuse) {
                    callBack.onError(4003, "refused");
                    return;
                }
                YYToken token = new YYToken();
                token.setToken("t" + ++issued);
                callBack.onSuccess(token);
            }
        });
        YYIMSessionManager session = YYIMSessionManager.getInstance();
        session.getToken(false, collect);
        session.getToken(false, collect);
        session.getToken(true, collect);
        refuse = true;
        session.getToken(true, collect);
        session.getToken(false, collect);
        assertEquals(List.of("t1", "t1", "t2", "4003 refused", "t2"), collect.results);
    }
}
