/*
 * Tracks a face-to-face group, built from either a face notify packet of member id strings or a
 * detail packet of member items. In both cases every id is reduced to its bare form, and a null
 * member list leaves the list empty.
 */
package com.galnovex.sns.im.entity.chatgroup;

import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 面对面建群：群ID（加入前为空）和当前参与人（裸ID）
 */
public class YYFaceToFaceChatGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String chatGroupId;
	private final List<String> members = new ArrayList<>();

	public YYFaceToFaceChatGroup(MUCFaceNotifyPacket packet) {
		this.chatGroupId = JUMPHelper.getBareId(packet.getFrom());
		if (packet.getMembers() != null) {
			for (String member : packet.getMembers()) {
				members.add(JUMPHelper.getBareId(member));
			}
		}
	}

	public YYFaceToFaceChatGroup(MUCDetailInfoResultPacket packet) {
		this.chatGroupId = JUMPHelper.getBareId(packet.getFrom());
		if (packet.getMembers() != null) {
			for (MucMemberItem member : packet.getMembers()) {
				members.add(JUMPHelper.getBareId(member.getJid()));
			}
		}
	}

	public String getChatGroupId() {
		return chatGroupId;
	}

	/**
	 * This returns the object's own list, so changes a caller makes show up here.
	 */
	public List<String> getMembers() {
		return members;
	}
}
