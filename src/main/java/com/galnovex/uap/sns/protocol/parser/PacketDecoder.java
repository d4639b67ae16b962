/*
 * Decoding contract: raw packet bytes, or header and body apart, with an optional compression
 * strategy, become a JumpPacket; a JSON string becomes a PacketList.
 */
package com.galnovex.uap.sns.protocol.parser;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;

public interface PacketDecoder {

	JumpPacket decode(byte[] packet);

	JumpPacket decode(byte[] packet, CompressStrategy strategy);

	JumpPacket decode(byte[] headerBytes, byte[] bodyBytes);

	JumpPacket decode(byte[] headerBytes, byte[] bodyBytes, CompressStrategy strategy);

	String decodeBody(byte[] packet);

	PacketList decode(String json);
}
