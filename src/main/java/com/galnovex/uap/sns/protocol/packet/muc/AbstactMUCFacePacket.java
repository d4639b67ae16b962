/*
 * Shared base of the face operate and notify packets. It adds a cipher and an operation type to
 * JumpPacket's id, from, to and error, and both start null.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

public abstract class AbstactMUCFacePacket extends JumpPacket {

	public enum OperationType {
		participation, join, exit
	}

	private String cipher;

	private OperationType operationType;

	public String getCipher() {
		return cipher;
	}

	public void setCipher(String cipher) {
		this.cipher = cipher;
	}

	public OperationType getOperationType() {
		return operationType;
	}

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}
}
