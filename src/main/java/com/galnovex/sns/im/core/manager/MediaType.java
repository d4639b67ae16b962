package com.galnovex.sns.im.core.manager;

/**
 * Kind of shared attachment asked for in a chat's media list; the name is sent as the "type"
 * parameter.
 */
public enum MediaType {
	image, file, video
}
