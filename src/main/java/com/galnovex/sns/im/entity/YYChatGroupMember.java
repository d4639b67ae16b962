/*
 * Maps a group member, taken from either the member-list reply or a protocol member item, to a
 * members row owned by the current user. The second constructor fills only the id, the group and
 * the affiliation, so name, photo and join date are left out of its row.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import java.io.Serializable;

/**
 * 群成员，对应members表的一行（user_id 为当前用户）
 */
public class YYChatGroupMember implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberId;
	private String chatGroupId;
	private String name;
	private String photo;
	private int affiliation;
	private long joinDate;

	public YYChatGroupMember(YYChatGroupMembers.Member member, String chatGroupId) {
		this.memberId = JUMPHelper.getBareId(member.getMemberId());
		this.chatGroupId = chatGroupId;
		this.name = member.getName();
		this.photo = member.getPhoto();
		// A null affiliation counts as member. Any other value must be an exact Affiliation
		// constant name, because Enum.valueOf throws IllegalArgumentException otherwise.
		this.affiliation = (member.getAffiliation() == null ? MucMemberItem.Affiliation.member
				: MucMemberItem.Affiliation.valueOf(member.getAffiliation())).ordinal();
		this.joinDate = member.getJoinDate();
	}

	public YYChatGroupMember(MucMemberItem item, String chatGroupId) {
		this.memberId = JUMPHelper.getBareId(item.getJid());
		this.chatGroupId = chatGroupId;
		this.affiliation = item.getAffiliation().ordinal();
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", memberId);
		values.put("chat_group_id", chatGroupId);
		values.put("user_id", YYIMSessionManager.getInstance().getFullUserId());
		values.put("affiliation", affiliation);
		if (name != null) {
			values.put("name", name);
		}
		if (photo != null) {
			values.put("photo", photo);
		}
		if (joinDate > 0) {
			// The join time is stored as a decimal string of milliseconds, and only when it is
			// positive.
			values.put("JOIN_DATE", String.valueOf(joinDate));
		}
		return values;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getChatGroupId() {
		return chatGroupId;
	}
}
