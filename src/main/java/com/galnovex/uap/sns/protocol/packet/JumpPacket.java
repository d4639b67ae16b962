package com.galnovex.uap.sns.protocol.packet;

import java.util.UUID;

public abstract class JumpPacket {

	private String id = UUID.randomUUID().toString();

	private String from;

	private String to;

	/**
	 * Set on a reply that reports a failure; null on a good packet.
	 */
	private String error;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
