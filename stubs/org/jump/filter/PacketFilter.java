package org.jump.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Stand-in for the JUMP connection library's packet filter.
 */
public interface PacketFilter {

	boolean accept(JumpPacket packet);
}
