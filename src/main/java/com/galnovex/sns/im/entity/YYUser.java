/*
 * Maps a user to a users row, with jid holding the user id and fn the name. The cursor constructor
 * reads those two columns through YMDbUtil.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.util.common.YMDbUtil;

/**
 * 用户，对应users表的一行（jid 为用户id，fn 为姓名）
 */
public class YYUser extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;

	public YYUser() {
	}

	public YYUser(Cursor cursor) {
		userId = YMDbUtil.getString(cursor, "jid");
		name = YMDbUtil.getString(cursor, "fn");
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("jid", userId);
		values.put("fn", name);
		// date is the time of each call and is not kept on the object, so two calls produce
		// different values.
		values.put("date", System.currentTimeMillis());
		return values;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
