/*
 * A process-wide singleton, created eagerly in a static block, that holds a whitelist of field
 * names allowed to be shown. isAllowShowFeild returns true for every field when the settings'
 * getUserLoadedInCustomer flag is set; otherwise only names from the last setAllowShowFeilds call
 * pass.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.core.YYIMChatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户过滤对象
 */
public class UserFilter {

	private static UserFilter instance;

	public static UserFilter getInstance() {
		return instance;
	}

	private UserFilter() {

	}

	static {
		instance = new UserFilter();
	}

	private Map<String, Boolean> enableFeild = new HashMap<String, Boolean>();

	public boolean isAllowShowFeild(String feild) {
		if (YYIMChatManager.getInstance().getYmSettings().getUserLoadedInCustomer()) {
			return true;
		}
		// A name that was never listed is not allowed.
		if (enableFeild.get(feild) == null) {
			return false;
		} else {
			return enableFeild.get(feild);
		}
	}

	/**
	 * 只有出现在设置为参数中的字段才会当成可读字段。
	 */
	public void setAllowShowFeilds(List<String> feilds) {
		// Replaces the whitelist rather than merging into it. A null list throws
		// NullPointerException in the loop after the map has already been cleared.
		enableFeild.clear();
		for (String feild : feilds) {
			enableFeild.put(feild, true);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof UserFilter))
			return false;

		UserFilter that = (UserFilter) o;

		return !(enableFeild != null ? !enableFeild.equals(that.enableFeild)
				: that.enableFeild != null);

	}

	@Override
	public int hashCode() {
		return enableFeild != null ? enableFeild.hashCode() : 0;
	}
	@Override public String toString() {
		final StringBuilder sb = new StringBuilder("UserFilter{");
		sb.append("enableFeild=").append(enableFeild);
		sb.append('}');
		return sb.toString();
	}
}
