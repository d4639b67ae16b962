/*
 * A packet pairing an int appType with a version string. appType is 0 and version is null until
 * set.
 */
package com.galnovex.uap.sns.protocol.packet.support;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

public class ClientVersionCheckPacket extends JumpPacket {

	private int appType;

	private String version;

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
