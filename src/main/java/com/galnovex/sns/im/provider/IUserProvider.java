package com.galnovex.sns.im.provider;

/**
 * Loads a user's profile for the SDK (LoadUserBuffer hands it the queued ids).
 */
public abstract class IUserProvider {
    public abstract void loadUser(String userId);
}
