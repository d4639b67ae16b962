/*
 * Builds and reads the fixed header in front of each packet body, and maps its opcode to the
 * packet class that the body decodes into. createHeader writes the header for an outgoing body.
 * For incoming bytes, isJumpHeader checks magic and version, getOpcodeFromPacket finds the OpCode,
 * getPacketSize reads the body length and getBodyBytes returns everything after the header.
 */
package com.galnovex.uap.sns.protocol.packet;

import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceOperatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionResultPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientOnlineCountPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientVersionCheckPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The 13-byte frame header: magic 'J', version, two opcode bytes, the body size as a big-endian
 * int, then five reserved bytes.
 */
public class Header {

	public static final int HEADER_LENGTH = 13;

	private static final byte MAGIC = 'J';

	private static final byte VERSION = 1;

	public enum OpCode {
		MUC_FACE_OPERATE(3, 1, MUCFaceOperatePacket.class),
		MUC_FACE_NOTIFY(3, 2, MUCFaceNotifyPacket.class),
		MUC_DETAIL_INFO_RESULT(3, 3, MUCDetailInfoResultPacket.class),
		MUC_OPERATE_RESULT(3, 4, MUCOperateResultPacket.class),
		MUC_ROLE_CONVERSION_RESULT(3, 5, MUCRoleConversionResultPacket.class),
		CLIENT_ONLINE_COUNT(5, 1, ClientOnlineCountPacket.class),
		CLIENT_VERSION_CHECK(5, 2, ClientVersionCheckPacket.class),
		USER_ONLINE_DELIVER(5, 3, UserOnlineDeliverPacket.class);

		private final byte[] bytes;

		private final Class<? extends JumpPacket> packetClass;

		OpCode(int category, int kind, Class<? extends JumpPacket> packetClass) {
			// Category comes first, then kind: MUC_FACE_NOTIFY is {3, 2}, the bytes at header
			// offsets 2 and 3.
			this.bytes = new byte[] { (byte) category, (byte) kind };
			this.packetClass = packetClass;
		}

		public byte[] getBytes() {
			// Returns a copy, so callers cannot alter the bytes that fromBytes matches against.
			return bytes.clone();
		}

		public Class<? extends JumpPacket> getPacketClass() {
			return packetClass;
		}

		public static OpCode fromBytes(byte[] bytes) {
			for (OpCode code : values()) {
				// Arrays.equals also compares lengths, so anything other than exactly two matching
				// bytes falls through to null.
				if (Arrays.equals(code.bytes, bytes)) {
					return code;
				}
			}
			return null;
		}

		public static OpCode fromPacket(JumpPacket packet) {
			for (OpCode code : values()) {
				// This is an exact class match, so a subclass of a listed class gets null.
				if (code.packetClass == packet.getClass()) {
					return code;
				}
			}
			return null;
		}
	}

	public static byte[] createHeader(OpCode opCode, int bodySize) {
		// 1 + 1 + 2 + 4 = 8 bytes are written, and the last five stay zero from allocate.
		return ByteBuffer.allocate(HEADER_LENGTH).put(MAGIC).put(VERSION).put(opCode.bytes).putInt(bodySize).array();
	}

	public static boolean isJumpHeader(byte[] packet) {
		// Only magic and version are checked, not the opcode or the size field.
		return packet != null && packet.length >= HEADER_LENGTH && packet[0] == MAGIC && packet[1] == VERSION;
	}

	public static byte[] getHeaderBytes(byte[] packet) {
		// A packet shorter than 13 bytes is padded with zeros.
		return Arrays.copyOf(packet, HEADER_LENGTH);
	}

	public static byte[] getBodyBytes(byte[] packet) {
		// A header-only packet yields an empty body rather than an exception.
		if (packet.length <= HEADER_LENGTH) {
			return new byte[0];
		}
		return Arrays.copyOfRange(packet, HEADER_LENGTH, packet.length);
	}

	public static OpCode getOpcodeFromPacket(byte[] packet) {
		if (!isJumpHeader(packet)) {
			return null;
		}
		return OpCode.fromBytes(Arrays.copyOfRange(packet, 2, 4));
	}

	public static int getPacketSize(byte[] packet) {
		// Reads offsets 4 to 7 big-endian: a body size of 300 is stored as 00 00 01 2C.
		return ByteBuffer.wrap(packet, 4, 4).getInt();
	}
}
