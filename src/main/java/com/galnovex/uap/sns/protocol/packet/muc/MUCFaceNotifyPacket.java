package com.galnovex.uap.sns.protocol.packet.muc;

import java.util.List;

public class MUCFaceNotifyPacket extends AbstactMUCFacePacket {

	/**
	 * The participants of the face-to-face group after this operation.
	 */
	private List<String> members;

	public List<String> getMembers() {
		return members;
	}

	public void setMembers(List<String> members) {
		this.members = members;
	}
}
