/*
 * A packet whose content is a free-form map from String keys to arbitrary values, kept as set.
 */
package com.galnovex.uap.sns.protocol.packet.support;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.Map;

public class UserOnlineDeliverPacket extends JumpPacket {

	private Map<String, Object> attributes;

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}
}
