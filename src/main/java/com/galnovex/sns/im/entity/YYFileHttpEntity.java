/*
 * Reads the MD5 and STATE columns of one file_http row through YMDbUtil. The state codes are
 * listed in the class comment.
 */
package com.galnovex.sns.im.entity;

import android.database.Cursor;

import com.galnovex.sns.im.util.common.YMDbUtil;

/**
 * 文件上传记录，对应file_http表的一行。state：1 失败，2 上传中，3 已上传
 */
public class YYFileHttpEntity {

	private String md5;
	private int state;

	public YYFileHttpEntity(Cursor cursor) {
		this.md5 = YMDbUtil.getString(cursor, "MD5");
		this.state = YMDbUtil.getInt(cursor, "STATE");
	}

	public String getMd5() {
		return md5;
	}

	public int getState() {
		return state;
	}
}
