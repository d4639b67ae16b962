/*
 * Turns a body string into a packet of type T.
 */
package com.galnovex.uap.sns.protocol.parser.deserialize.deserializer;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

public interface Deserializer<T extends JumpPacket> {

	T deserialize(String body);
}
