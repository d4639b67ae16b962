/*
 * The JSON shape of a packet list response: version, count, size and start numbers, then packets,
 * each holding an opcode and a body. PacketList has the same four numbers but holds JumpPacket
 * objects.
 */
package com.galnovex.uap.sns.protocol.parser.rest.entity;

import java.util.List;

public class PacketEntities {

	private long version;

	private int count;

	private int size;

	private int start;

	private List<PacketEntity> packets;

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

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public List<PacketEntity> getPackets() {
		return packets;
	}

	public void setPackets(List<PacketEntity> packets) {
		this.packets = packets;
	}
}
