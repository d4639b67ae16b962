package org.jump;

/**
 * Stand-in for the JUMP connection library's exception (the library is not served by any registry).
 */
public class JUMPException extends Exception {

	public JUMPException(String message) {
		super(message);
	}

	public JUMPException(String message, Throwable cause) {
		super(message, cause);
	}

	public static class NotConnectedException extends JUMPException {

		public NotConnectedException() {
			super("not connected");
		}
	}
}
