package com.galnovex.sns.im.http;

import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.http.utils.builder.DeleteStringBuilder;
import com.galnovex.sns.im.http.utils.builder.OtherRequestBuilder;
import com.galnovex.sns.im.http.utils.builder.PostFormBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The SDK's HTTP client on OkHttp: each factory starts a builder for one request.
 */
public class YYHttpClient {
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static OtherRequestBuilder get() {
        return new OtherRequestBuilder("GET");
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder("DELETE");
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PutStringBuilder putString() {
        return new PutStringBuilder();
    }

    public static DeleteStringBuilder deleteString() {
        return new DeleteStringBuilder();
    }

    /**
     * With YYIMSettings' stand-in server set, the URL's scheme, host and port are replaced by it;
     * path and query stay. A URL without a scheme is read as http.
     */
    public static String resolveUrl(String url) {
        if (!url.contains("://") && !url.startsWith("/")) {
            url = "http://" + url;
        }
        String server = YYIMSettings.getInstance().getStandInServer();
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        if (url.startsWith("/")) {
            return server + url;
        }
        HttpUrl parsed = HttpUrl.get(url);
        String query = parsed.encodedQuery();
        return server + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }
}
