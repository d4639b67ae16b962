/*
 * A single shared instance maps every OpCode to a JsonDeserializer for that opcode's packet class,
 * and the map is filled once in the private constructor.
 */
package com.galnovex.uap.sns.protocol.parser.deserialize;

import com.galnovex.uap.sns.protocol.packet.Header.OpCode;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.deserialize.deserializer.Deserializer;
import com.galnovex.uap.sns.protocol.parser.deserialize.deserializer.JsonDeserializer;

import java.util.EnumMap;
import java.util.Map;

public class DeserializerManager {

	private static final DeserializerManager instance = new DeserializerManager();

	private final Map<OpCode, Deserializer<? extends JumpPacket>> deserializers = new EnumMap<>(OpCode.class);

	private DeserializerManager() {
		// A constant added to OpCode gets its deserializer here with no other change.
		for (OpCode code : OpCode.values()) {
			deserializers.put(code, new JsonDeserializer<>(code.getPacketClass()));
		}
	}

	public static DeserializerManager getInstance() {
		return instance;
	}

	public Deserializer<? extends JumpPacket> getDeserializer(OpCode opCode) {
		// A null opcode gives null, since EnumMap.get returns null for a null key.
		return deserializers.get(opCode);
	}
}
