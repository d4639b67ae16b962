/*
 * Wraps a nested content object whose only field is a chat group id. Both classes have getters
 * only, and nothing here assigns the fields.
 */
package com.galnovex.sns.im.entity.content;

import java.io.Serializable;

/**
 * 视频会议公众号消息内容
 */
public class YYVoipPubAccountContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Content content;

	public Content getContent() {
		return content;
	}

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		private String chatGroupId;

		public String getChatGroupId() {
			return chatGroupId;
		}
	}
}
