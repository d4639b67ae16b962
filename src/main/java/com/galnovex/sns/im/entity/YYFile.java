/*
 * Turns a message that has a local file into a files row: the conversation, the other party, the
 * direction, the download id and the file details. The file name and size are read from the disk
 * once, when the object is built.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;

import java.io.File;
import java.io.Serializable;

/**
 * 已收发文件，对应files表的一行
 */
public class YYFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filePath;
	private String fileUrl;
	private String jid;
	private String oppositeJid;
	private long date;
	private int direction;
	private String fileName;
	private long fileSize;
	private String fileExtension;

	/**
	 * 由消息的本地文件生成：jid 为会话，opposite_jid 为消息所有人（群聊中为发送的成员）
	 */
	public YYFile(YYMessage message) {
		this.direction = message.getDirection() == null ? 0 : message.getDirection();
		// A sent message is filed under the recipient, and a received one under the sender. A null
		// direction counts as received.
		this.jid = direction == 1 ? message.getToId() : message.getFromId();
		this.oppositeJid = message.getOppoId() != null ? message.getOppoId() : message.getFromId();
		this.date = message.getDate();
		this.filePath = message.getRes_local();
		if (message.getChatContent() != null) {
			this.fileUrl = message.getChatContent().getAttachId();
			this.fileExtension = message.getChatContent().getFileExtension();
		}
		if (filePath != null) {
			File file = new File(filePath);
			this.fileName = file.getName();
			// File.length returns 0 when the path does not exist, so a missing file gives size 0
			// but still gets a name.
			this.fileSize = file.length();
		}
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("file_path", filePath);
		values.put("file_url", fileUrl);
		values.put("jid", jid);
		values.put("opposite_jid", oppositeJid);
		values.put("date", date);
		values.put("direction", direction);
		values.put("file_name", fileName);
		values.put("file_size", fileSize);
		values.put("file_extension", fileExtension);
		return values;
	}
}
