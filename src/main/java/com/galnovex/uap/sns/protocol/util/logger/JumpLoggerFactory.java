/*
 * Lazily picks one shared logger, an SLF4J-backed one when that class loads and a dummy one
 * otherwise, and caches it. setLogger overrides that choice.
 */
package com.galnovex.uap.sns.protocol.util.logger;

public class JumpLoggerFactory {

	private static boolean _INITED = false;

	private static JumpLogger logger;

	public static JumpLogger getLogger() {
		if (_INITED && logger != null) {
			return logger;
		}

		try {
			if (Class.forName("org.slf4j.Logger") != null) {
				logger = new JumpSlf4jLogger();
			}
			_INITED = true;

			return logger;
		} catch (Exception e) {
			logger = new JumpDummyLogger();

			_INITED = true;

			return logger;
		}
	}

	public static void setLogger(JumpLogger logger) {
		JumpLoggerFactory.logger = logger;
		JumpLoggerFactory._INITED = true;
	}

}
