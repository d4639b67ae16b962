/*
 * Holds the roomItems array of the group list reply, with each item bound to a YYChatGroup.
 */
package com.galnovex.sns.im.entity.chatgroup;

import com.galnovex.sns.im.entity.YYChatGroup;

import java.util.List;

/**
 * 群列表增量接口的应答：{"roomItems":[YYChatGroup ...]}
 */
public class YYChatGroupList {

	private List<YYChatGroup> roomItems;

	public List<YYChatGroup> getRoomItems() {
		return roomItems;
	}

	public void setRoomItems(List<YYChatGroup> roomItems) {
		this.roomItems = roomItems;
	}
}
