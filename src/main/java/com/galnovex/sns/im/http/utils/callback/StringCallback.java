/*
 * Turns a 2xx reply into its body text and closes the reply in every case; any other status throws
 * the IOException that httpError builds.
 */
package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Response;

/**
 * Hands on the reply body as text.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        checkSuccessful(response);
        try {
            return response.string();
        } finally {
            response.close();
        }
    }
}
