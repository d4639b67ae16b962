package org.jump.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Stand-in for the JUMP connection library's filter that accepts the packets of one class.
 */
public class JumpReplyFilter implements PacketFilter {

	private final Class<? extends JumpPacket> packetClass;

	public JumpReplyFilter(Class<? extends JumpPacket> packetClass) {
		this.packetClass = packetClass;
	}

	@Override
	public boolean accept(JumpPacket packet) {
		return packetClass.isInstance(packet);
	}
}
