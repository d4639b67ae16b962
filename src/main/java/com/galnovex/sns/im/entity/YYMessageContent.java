/*
 * The payload of a message, stored as JSON in chats.message. fastjson maps it through its getters
 * and setters, so renaming an accessor changes the key in stored JSON. The two parseContent
 * overloads convert in each direction, and text that cannot be parsed falls back to plain text of
 * type 0.
 */
package com.galnovex.sns.im.entity;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.message.YYRedPacketEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息内容，以JSON存于chats.message
 */
public class YYMessageContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private int type;
	private long dateline;
	private String extend;
	private String attachId;
	private String fileExtension;
	private boolean video;
	private String oppId;
	private String operHand;
	private String cipher;
	private String createQrcodeUserId;
	private String oppContent;
	private YYAppBusinessEntity yyAppBusinessEntity;
	private YYRedPacketEntity yyRedPacketEntity;
	private YYMessagePubContent messagePubContent;
	/**
	 * This starts as an empty list, so its getter is non-null unless setPubContentMap replaces it
	 * with null.
	 */
	private List<YYMessagePubContent> pubContentMap = new ArrayList<>();

	public YYMessageContent() {
	}

	/**
	 * The dateline is set to the current time at construction, not taken from the message.
	 */
	public YYMessageContent(String message, int type) {
		this.message = message;
		this.type = type;
		this.dateline = System.currentTimeMillis();
	}

	public static String parseContent(YYMessageContent content) {
		// The JSON keys come from the getter names: for example, isVideo gives "video" and
		// getYyRedPacketEntity gives "yyRedPacketEntity".
		return JSON.toJSONString(content);
	}

	public static YYMessageContent parseContent(String json) {
		// Any exception from parsing is caught. The whole input then becomes the message text,
		// with type 0 and the current time, so a stored plain string such as "hi" reads back as a
		// text message.
		try {
			return JSON.parseObject(json, YYMessageContent.class);
		} catch (Exception e) {
			return new YYMessageContent(json, 0);
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	public String getOppId() {
		return oppId;
	}

	public void setOppId(String oppId) {
		this.oppId = oppId;
	}

	public String getOperHand() {
		return operHand;
	}

	public void setOperHand(String operHand) {
		this.operHand = operHand;
	}

	public String getCipher() {
		return cipher;
	}

	public void setCipher(String cipher) {
		this.cipher = cipher;
	}

	public String getCreateQrcodeUserId() {
		return createQrcodeUserId;
	}

	public void setCreateQrcodeUserId(String createQrcodeUserId) {
		this.createQrcodeUserId = createQrcodeUserId;
	}

	public String getOppContent() {
		return oppContent;
	}

	public void setOppContent(String oppContent) {
		this.oppContent = oppContent;
	}

	public YYAppBusinessEntity getYyAppBusinessEntity() {
		return yyAppBusinessEntity;
	}

	public void setYyAppBusinessEntity(YYAppBusinessEntity yyAppBusinessEntity) {
		this.yyAppBusinessEntity = yyAppBusinessEntity;
	}

	public YYRedPacketEntity getYyRedPacketEntity() {
		return yyRedPacketEntity;
	}

	public void setYyRedPacketEntity(YYRedPacketEntity yyRedPacketEntity) {
		this.yyRedPacketEntity = yyRedPacketEntity;
	}

	public YYMessagePubContent getMessagePubContent() {
		return messagePubContent;
	}

	public void setMessagePubContent(YYMessagePubContent messagePubContent) {
		this.messagePubContent = messagePubContent;
	}

	public List<YYMessagePubContent> getPubContentMap() {
		return pubContentMap;
	}

	public void setPubContentMap(List<YYMessagePubContent> pubContentMap) {
		this.pubContentMap = pubContentMap;
	}
}
