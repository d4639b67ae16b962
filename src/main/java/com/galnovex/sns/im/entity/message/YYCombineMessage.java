/*
 * One message inside a combined forward: its id and a YYMessageContent, so the content has the
 * same JSON shape as a chats.message value.
 */
package com.galnovex.sns.im.entity.message;

import com.galnovex.sns.im.entity.YYMessageContent;

import java.io.Serializable;

/**
 * 合并转发消息中的一条，对应combine_message表的一行
 */
public class YYCombineMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private YYMessageContent messageContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public YYMessageContent getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(YYMessageContent messageContent) {
		this.messageContent = messageContent;
	}
}
