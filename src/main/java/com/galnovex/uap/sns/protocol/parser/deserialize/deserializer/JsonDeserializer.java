/*
 * Deserializes a packet body as JSON into the packet class given at construction.
 */
package com.galnovex.uap.sns.protocol.parser.deserialize.deserializer;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

public class JsonDeserializer<T extends JumpPacket> implements Deserializer<T> {

	private final Class<T> packetClass;

	public JsonDeserializer(Class<T> packetClass) {
		this.packetClass = packetClass;
	}

	@Override
	public T deserialize(String body) {
		if (body == null) {
			// A null body yields a fresh instance from the no-argument constructor. A class
			// without an accessible one throws IllegalStateException.
			try {
				return packetClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// Otherwise fastjson fills the packet's fields from the JSON body.
		return JSON.parseObject(body, packetClass);
	}
}
