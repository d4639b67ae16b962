package org.jump;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Stand-in for the JUMP connection library's listener of incoming packets.
 */
public interface PacketListener {

	void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException;
}
