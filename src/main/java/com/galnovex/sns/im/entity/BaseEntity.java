/*
 * Serializable base for data models that keeps two string-keyed maps: field values, reachable only
 * from the same package, and extend values, which are public. Names must be non-empty for either
 * setter. Equality and hashCode use only the field values, so two entities that differ only in
 * extend values compare equal.
 */
package com.galnovex.sns.im.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据模型父
 * 
 */
public abstract class BaseEntity implements Serializable {

	/**
	 * Fixed serial version; changing it breaks deserialization of previously serialized entities.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 字段值表
	 */
	private Map<String, Object> fieldValues;

	/**
	 * 扩展值表
	 */
	private Map<String, Object> extendValues;

	public BaseEntity() {
		fieldValues = new HashMap<>();
		extendValues = new HashMap<>();
	}

	/**
	 * 设置字段值
	 * 
	 * @param name
	 *            列名
	 * @param value
	 *            列值
	 */
	void setFieldValue(String name, Object value) {
		// A null or empty name throws, while a null value is accepted.
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException();
		}
		// Storing null makes getFieldValue return the same result as for a name that was never
		// set.
		fieldValues.put(name, value);

	}

	/**
	 * 获取字段值
	 * 
	 * @param name
	 *            列名
	 */
	Object getFieldValue(String name) {
		return fieldValues.get(name);
	}

	/**
	 * 删除字段值
	 * 
	 * @param name
	 *            列名
	 */
	void removeFieldValue(String name) {
		fieldValues.remove(name);
	}

	/**
	 * 清除字段值
	 */
	void clearFieldValues() {
		fieldValues.clear();
	}

	/**
	 * 设置扩展值
	 * 
	 * @param name
	 *            列名
	 * @param value
	 *            列值
	 */
	public void setExtendValue(String name, Object value) {
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException();
		}
		extendValues.put(name, value);

	}

	/**
	 * 获取扩展值
	 * 
	 * @param name
	 *            列名
	 */
	public Object getExtendValue(String name) {
		return extendValues.get(name);
	}

	/**
	 * 删除扩展值
	 * 
	 * @param name
	 *            列名
	 */
	public void removeExtendValue(String name) {
		extendValues.remove(name);
	}

	/**
	 * 清除扩展值
	 */
	public void clearExtendValues() {
		extendValues.clear();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("BaseEntity{");
		sb.append("fieldValues=").append(fieldValues);
		sb.append(", extendValues=").append(extendValues);
		sb.append('}');
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof BaseEntity))
			return false;

		BaseEntity that = (BaseEntity) o;

		// Only fieldValues take part in equality; extendValues are ignored, consistent with
		// hashCode.
		return !(fieldValues != null ? !fieldValues.equals(that.fieldValues)
				: that.fieldValues != null);

	}

	@Override
	public int hashCode() {
		return fieldValues != null ? fieldValues.hashCode() : 0;
	}
}
