package com.galnovex.sns.im.util.message;

import java.util.Map;

/**
 * Appends parameters to a URL's query string. Values go in as given (a caller that needs an
 * encoded value encodes it itself); the HTTP client escapes what a query cannot hold.
 */
public class UrlUtils {

    public static String plusExtendUrlParam(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            sep = '&';
        }
        return sb.toString();
    }
}
