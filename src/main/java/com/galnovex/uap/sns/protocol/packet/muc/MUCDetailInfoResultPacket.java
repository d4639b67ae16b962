/*
 * Holds the result of a group detail operation, decoded from a JSON body through the
 * MUC_DETAIL_INFO_RESULT opcode's JsonDeserializer. Type says which operation is reported. The
 * remaining fields carry members, operator, operhand, cipher, qrCodeCreator, naturalLanguageName,
 * creation date and session version. Each field is a plain holder without checks, so any of them
 * is null when the body leaves it out (sessionVersion is 0).
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.Date;
import java.util.List;

public class MUCDetailInfoResultPacket extends JumpPacket {

	public enum Type {
		create, invite, exit, modify, join, kickmember, announcement
	}

	/**
	 * These are the two values that modifiedFiled can take.
	 */
	public enum ModifiedField {
		name, photo
	}

	private Type type;

	/**
	 * These entries pair a jid with an affiliation; the setter stores the given list itself and
	 * the getter returns it, with no copy.
	 */
	private List<MucMemberItem> members;

	private String operator;

	/**
	 * Holds several ids, unlike the single operator string.
	 */
	private List<String> operhand;

	private String cipher;

	private String qrCodeCreator;

	private String naturalLanguageName;

	private Date creationdate;

	private long sessionVersion;

	private ModifiedField modifiedFiled;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public List<MucMemberItem> getMembers() {
		return members;
	}

	public void setMembers(List<MucMemberItem> members) {
		this.members = members;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public List<String> getOperhand() {
		return operhand;
	}

	public void setOperhand(List<String> operhand) {
		this.operhand = operhand;
	}

	public String getCipher() {
		return cipher;
	}

	public void setCipher(String cipher) {
		this.cipher = cipher;
	}

	public String getQrCodeCreator() {
		return qrCodeCreator;
	}

	public void setQrCodeCreator(String qrCodeCreator) {
		this.qrCodeCreator = qrCodeCreator;
	}

	public String getNaturalLanguageName() {
		return naturalLanguageName;
	}

	public void setNaturalLanguageName(String naturalLanguageName) {
		this.naturalLanguageName = naturalLanguageName;
	}

	public Date getCreationdate() {
		return creationdate;
	}

	public void setCreationdate(Date creationdate) {
		this.creationdate = creationdate;
	}

	public long getSessionVersion() {
		return sessionVersion;
	}

	public void setSessionVersion(long sessionVersion) {
		this.sessionVersion = sessionVersion;
	}

	public ModifiedField getModifiedFiled() {
		return modifiedFiled;
	}

	public void setModifiedFiled(ModifiedField modifiedFiled) {
		this.modifiedFiled = modifiedFiled;
	}
}
