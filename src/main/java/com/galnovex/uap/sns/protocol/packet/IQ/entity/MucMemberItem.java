/*
 * A group member entry: its jid and its affiliation, which is owner, admin or member. Both are
 * null until set.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

public class MucMemberItem {

	public enum Affiliation {
		owner, admin, member
	}

	private String jid;

	private Affiliation affiliation;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public Affiliation getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(Affiliation affiliation) {
		this.affiliation = affiliation;
	}
}
