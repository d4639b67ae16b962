package com.galnovex.sns.im.core.manager;

import com.galnovex.sns.im.core.JUMPManager;

import org.jump.JUMPConnection;

/**
 * A handler of the packets that arrive on the IM connection; JUMPManager calls monitor() after
 * login and cancelMonitor() at logout.
 */
public abstract class PacketHandler {

    protected JUMPConnection getConnect() {
        return JUMPManager.getInstance().getConnection();
    }

    public abstract void monitor();

    public abstract void cancelMonitor();
}
