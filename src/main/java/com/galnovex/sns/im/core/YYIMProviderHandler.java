/*
 * Keeps one process-wide set of providers: the token provider the application registers, and user
 * and ESN API providers created with defaults. YYIMSessionManager reads the token provider here
 * when it needs a fresh token.
 */
package com.galnovex.sns.im.core;

import com.galnovex.sns.im.provider.EsnApiProvider;
import com.galnovex.sns.im.provider.IEsnApiProvider;
import com.galnovex.sns.im.provider.ITokenProvider;
import com.galnovex.sns.im.provider.IUserProvider;
import com.galnovex.sns.im.provider.UserProvider;

/**
 * Holds the providers the application registers with the SDK.
 */
public class YYIMProviderHandler {
    private static final YYIMProviderHandler instance = new YYIMProviderHandler();

    /**
     * Null until registerTokenProvider is called. Volatile, so a provider registered on one thread
     * is seen by another thread fetching a token.
     */
    private volatile ITokenProvider tokenProvider;
    private volatile IUserProvider userProvider = new UserProvider();
    private volatile IEsnApiProvider esnApiProvider = new EsnApiProvider();

    private YYIMProviderHandler() {
    }

    public static YYIMProviderHandler getInstance() {
        return instance;
    }

    public void registerTokenProvider(ITokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public ITokenProvider getTokenProvider() {
        return tokenProvider;
    }

    public IUserProvider getUserProvider() {
        return userProvider;
    }

    public IEsnApiProvider getEsnApiProvider() {
        return esnApiProvider;
    }
}
