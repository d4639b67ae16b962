/*
 * A JumpLogger whose three methods do nothing, so every message and throwable is discarded.
 */
package com.galnovex.uap.sns.protocol.util.logger;

public class JumpDummyLogger implements JumpLogger {

	@Override
	public void warn(String message) {
	}

	@Override
	public void error(String message) {
	}

	@Override
	public void error(String message, Throwable t) {
	}
}
