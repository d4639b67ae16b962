/*
 * A result packet of a role change. It holds member entries with their affiliations and a session
 * version, a long that stays 0 when absent.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.List;

public class MUCRoleConversionResultPacket extends JumpPacket {

	private List<MucMemberItem> memberItems;

	private long sessionVersion;

	/**
	 * Returns the stored list itself; the setter keeps the caller's list without copying it.
	 */
	public List<MucMemberItem> getMemberItems() {
		return memberItems;
	}

	public void setMemberItems(List<MucMemberItem> memberItems) {
		this.memberItems = memberItems;
	}

	public long getSessionVersion() {
		return sessionVersion;
	}

	public void setSessionVersion(long sessionVersion) {
		this.sessionVersion = sessionVersion;
	}
}
