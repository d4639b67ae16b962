/*
 * Fetches a YYIM token for one user when the SDK asks for it. It reads the app id, enterprise id,
 * client id and client secret from the manifest meta-data. It then posts the client credentials
 * and the user id as JSON to a token endpoint built from those ids. The reply goes to
 * MyStringCallback, which passes the token to the SDK callback and starts platform push.
 */
package com.galnovex.pmclouds.mobile.im.core.yyim.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.http.MediaType;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.provider.ITokenProvider;

import java.util.HashMap;
import java.util.Map;

public class CusTokenProvider extends ITokenProvider {
    private Context context;

    private String userId;

    public CusTokenProvider(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void getToken(YYIMCallBack yyimCallBack) {

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The four values come from meta-data entries in the application manifest. The
            // GET_META_DATA flag above is what fills appInfo.metaData.
            String appId = appInfo.metaData.getString("com.galnovex.sns.im.appid");
            String etpId = appInfo.metaData.getString("com.galnovex.sns.im.etpid");
            String clientId = appInfo.metaData.getString("com.galnovex.sns.im.clientid");
            String clientSecret = appInfo.metaData.getString("com.galnovex.sns.im.clientsecret");
            PostStringBuilder builder = YYHttpClient.postString();
            Map<String, Object> map = new HashMap<>();
            map.put("clientId", clientId);
            map.put("clientSecret", clientSecret);
            map.put("userid", userId);
            // The body is one JSON object with the keys clientId, clientSecret and userid, with
            // userid written in lower case.
            builder.content(JSONObject.toJSONString(map));

            builder.mediaType(MediaType.parse("application/json;charset=utf-8"));
            // The enterprise id comes before the app id in the path. For example, etpId "e1" and
            // appId "a1" give a path ending in rest/e1/a1/token.
            BaseBuilder baseBuilder = builder.url(String.format("https://im.yyuap.com/sysadmin/rest/%s/%s/token", etpId, appId));
            Log.e("url", String.format("https://im.yyuap.com/sysadmin/rest/%s/%s/token", etpId, appId));
            baseBuilder.build().execute(new MyStringCallback(yyimCallBack, userId, context));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
