package com.galnovex.sns.im.core;

import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.intelligent.IntelligentHandler;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.core.manager.multilogin.MultiLoginHandler;
import com.galnovex.sns.im.core.manager.multiterminals.MultiTerminalsHandler;
import com.galnovex.sns.im.log.YYIMLogger;

import org.jump.JUMPConnection;
import org.jump.JUMPException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the connection to the IM server: login opens it and starts the packet handlers, logout
 * stops them and closes it.
 */
public class JUMPManager {
	private static final String TAG = "JUMPManager";

	public static final int ERROR_CONNECT = 4001;

	private static final JUMPManager instance = new JUMPManager();

	private static volatile boolean inited = false;

	private volatile JUMPConnection connection;

	private JUMPManager() {
	}

	public static JUMPManager getInstance() {
		return instance;
	}

	public static boolean isInited() {
		return inited;
	}

	public static void setInited(boolean inited) {
		JUMPManager.inited = inited;
	}

	private List<PacketHandler> getPacketHandlers() {
		List<PacketHandler> handlers = new ArrayList<>();
		handlers.add(ChatGroupHandler.getInstance());
		handlers.add(IntelligentHandler.getInstance());
		handlers.add(MultiLoginHandler.getInstance());
		handlers.add(MultiTerminalsHandler.getInstance());
		return handlers;
	}

	public JUMPConnection getConnection() {
		return connection;
	}

	public synchronized void login(String userId, String token, YYIMCallBack<Void> callBack) {
		if (connection != null) {
			logout();
		}
		YYIMSettings settings = YYIMSettings.getInstance();
		JUMPConnection conn = new JUMPConnection(settings.getImServer(), settings.getImServerPort());
		try {
			conn.connect(userId, token);
		} catch (JUMPException e) {
			YYIMLogger.e(TAG, "login failed: " + e.getMessage());
			if (callBack != null) {
				callBack.onError(ERROR_CONNECT, e.getMessage());
			}
			return;
		}
		connection = conn;
		setInited(true);
		for (PacketHandler handler : getPacketHandlers()) {
			handler.monitor();
		}
		if (callBack != null) {
			callBack.onSuccess(null);
		}
	}

	public synchronized void logout() {
		if (connection != null) {
			for (PacketHandler handler : getPacketHandlers()) {
				handler.cancelMonitor();
			}
			connection.close();
			connection = null;
		}
		setInited(false);
	}
}
