/*
 * Holds the media list reply: total as the server sent it, and list bound to Media items. total is
 * not checked against the list size.
 */
package com.galnovex.sns.im.entity.chatgroup;

import java.io.Serializable;
import java.util.List;

/**
 * 群聊媒体列表（及搜索）接口的应答：{"total":n,"list":[{"attachId","name","type"}]}
 */
public class YYChatGroupMedias implements Serializable {

	private static final long serialVersionUID = 1L;

	private int total;
	private List<Media> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Media> getList() {
		return list;
	}

	public void setList(List<Media> list) {
		this.list = list;
	}

	/**
	 * Only attachId is bound here, so any other keys in an item are not kept.
	 */
	public static class Media implements Serializable {

		private static final long serialVersionUID = 1L;

		private String attachId;

		public String getAttachId() {
			return attachId;
		}

		public void setAttachId(String attachId) {
			this.attachId = attachId;
		}
	}
}
