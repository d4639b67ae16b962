/*
 * A JumpLogger that forwards each call to an SLF4J logger named jump, so its output follows that
 * logger's configuration.
 */
package com.galnovex.uap.sns.protocol.util.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JumpSlf4jLogger implements JumpLogger {

	private final Logger logger = LoggerFactory.getLogger("jump");

	@Override
	public void warn(String message) {
		logger.warn(message);
	}

	@Override
	public void error(String message) {
		logger.error(message);
	}

	@Override
	public void error(String message, Throwable t) {
		logger.error(message, t);
	}
}
