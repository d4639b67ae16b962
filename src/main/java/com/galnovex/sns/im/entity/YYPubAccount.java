/*
 * A public account: its id, its display name and a numeric type, with plain accessors.
 */
package com.galnovex.sns.im.entity;

import java.io.Serializable;

/**
 * 公众号
 */
public class YYPubAccount implements Serializable {

	private String accountId;

	private String name;

	private int type;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
