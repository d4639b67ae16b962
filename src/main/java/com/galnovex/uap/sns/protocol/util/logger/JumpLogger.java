/*
 * The protocol code's logging interface: one warning level and two error forms.
 */
package com.galnovex.uap.sns.protocol.util.logger;

public interface JumpLogger {

	void warn(String message);

	void error(String message);

	void error(String message, Throwable t);
}
