/*
 * One article entry of a public-account message. It is nested in YYMessageContent as
 * messagePubContent or inside pubContentMap, so its getters decide the keys of that part of the
 * stored message JSON.
 */
package com.galnovex.sns.im.entity;

import java.io.Serializable;

/**
 * 公众号图文消息的一条
 */
public class YYMessagePubContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String digest;
	private String contentSourceUrl;
	private String coverThumbId;
	/**
	 * This defaults to false when it is not set.
	 */
	private boolean showCoverPic;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getContentSourceUrl() {
		return contentSourceUrl;
	}

	public void setContentSourceUrl(String contentSourceUrl) {
		this.contentSourceUrl = contentSourceUrl;
	}

	public String getCoverThumbId() {
		return coverThumbId;
	}

	public void setCoverThumbId(String coverThumbId) {
		this.coverThumbId = coverThumbId;
	}

	public boolean isShowCoverPic() {
		return showCoverPic;
	}

	public void setShowCoverPic(boolean showCoverPic) {
		this.showCoverPic = showCoverPic;
	}
}
