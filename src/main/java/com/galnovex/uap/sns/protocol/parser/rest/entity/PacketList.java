/*
 * Holds a decoded packet list: the version, count, size and start numbers plus JumpPacket objects.
 */
package com.galnovex.uap.sns.protocol.parser.rest.entity;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.ArrayList;
import java.util.List;

public class PacketList {

	private long version;

	private int count;

	private int size;

	private int start;

	/**
	 * The list is created once and never replaced. addPackets appends one packet, and getPackets
	 * returns this same list, so changes made through it show here.
	 */
	private final List<JumpPacket> packets = new ArrayList<>();

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public List<JumpPacket> getPackets() {
		return packets;
	}

	public void addPackets(JumpPacket packet) {
		packets.add(packet);
	}
}
