package com.galnovex.sns.im.cache;

import com.galnovex.sns.im.entity.YYChatGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's in-memory copies of stored entities, kept so that changes written to the database can
 * be applied to the objects already handed out.
 */
public class YYIMEntityCacheManager {

	private static final YYIMEntityCacheManager instance = new YYIMEntityCacheManager();

	private final Map<String, YYChatGroup> chatGroupCache = new ConcurrentHashMap<String, YYChatGroup>();

	private YYIMEntityCacheManager() {
	}

	public static YYIMEntityCacheManager getInstance() {
		return instance;
	}

	/**
	 * @return the cached group, or null when the id is null or not cached
	 */
	public YYChatGroup safeGetChatGroupCache(String id) {
		return id == null ? null : chatGroupCache.get(id);
	}

	public void putChatGroupCache(YYChatGroup chatGroup) {
		if (chatGroup != null && chatGroup.getChatGroupId() != null) {
			chatGroupCache.put(chatGroup.getChatGroupId(), chatGroup);
		}
	}
}
