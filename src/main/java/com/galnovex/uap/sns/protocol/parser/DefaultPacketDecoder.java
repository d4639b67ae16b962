/*
 * Turns raw packet bytes into JumpPacket objects. It splits the header from the body, reads the
 * opcode from the header, and decompresses the body to a string through CompressManager. When no
 * compression strategy is given, it picks one from the body's first bytes. The string then goes to
 * the deserializer registered for that opcode. A separate path parses a JSON packet list,
 * Base64-decodes each opcode and deserializes each body, skipping entries that fail.
 */
package com.galnovex.uap.sns.protocol.parser;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.Header.OpCode;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.compress.CompressManager;
import com.galnovex.uap.sns.protocol.parser.deserialize.DeserializerManager;
import com.galnovex.uap.sns.protocol.parser.deserialize.deserializer.Deserializer;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketEntities;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketEntity;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;
import com.galnovex.uap.sns.protocol.util.Base64;
import com.galnovex.uap.sns.protocol.util.logger.JumpLogger;
import com.galnovex.uap.sns.protocol.util.logger.JumpLoggerFactory;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class DefaultPacketDecoder implements PacketDecoder {

	/**
	 * A body starting with an opening brace is treated as uncompressed JSON text and is never
	 * passed to CompressManager.
	 */
	private static final byte none_compress_header = (byte) '{';

	/**
	 * Prefix compared against a body's first bytes to choose zip decompression.
	 */
	private static final byte[] zip_header = { 0x50, 0x4B, 0x3, 0x4 };

	private static final byte[] gzip_header = { 31, -117 };

	private JumpLogger logger = JumpLoggerFactory.getLogger();

	private CompressManager compressManager = new CompressManager();

	public JumpPacket decode(byte[] packet) {

		byte[] header = Header.getHeaderBytes(packet);
		byte[] body = Header.getBodyBytes(packet);

		return decode(header, body);

	}

	/**
	 * Unlike the header/body overloads, this path throws IllegalArgumentException when the size
	 * declared in the header differs from the actual body length; an unknown opcode yields null.
	 */
	public JumpPacket decode(byte[] packet, CompressStrategy strategy) {

		OpCode packetCode = validatePacket(packet, (packet.length - Header.HEADER_LENGTH));

		if (packetCode == null) {
			return null;
		}

		byte[] body = Header.getBodyBytes(packet);

		return decodePacket(packetCode, body, strategy);
	}

	public JumpPacket decode(byte[] headerBytes, byte[] bodyBytes, CompressStrategy strategy) {
		OpCode opCode = Header.getOpcodeFromPacket(headerBytes);
		if (opCode == null) {
			return null;
		}

		return decodePacket(opCode, bodyBytes, strategy);
	}

	/**
	 * A missing or none strategy falls back to sniffing the body, where a brace-prefixed body
	 * skips decompression. A null or empty body reaches the deserializer as a null string.
	 */
	private JumpPacket decodePacket(OpCode packetCode, byte[] bodyBytes, CompressStrategy strategy) {
		String body = null;

		if (bodyBytes != null && bodyBytes.length != 0) {
			if (strategy == null || CompressStrategy.none.equals(strategy)) {
				if (bodyBytes[0] == none_compress_header) {
					return decode(packetCode, new String(bodyBytes));
				}

				strategy = judgeCompressStrategyByBody(bodyBytes);
			}

			body = compressManager.deCompress(strategy, bodyBytes);
		}

		return decode(packetCode, body);
	}

	public JumpPacket decode(byte[] headerBytes, byte[] bodyBytes) {
		CompressStrategy strategy = CompressStrategy.none;

		// Sniffing happens before the opcode is checked, so an unrecognised first body byte throws
		// even when the header is invalid.
		if (bodyBytes != null && bodyBytes.length > 0 && bodyBytes[0] != none_compress_header) {
			strategy = judgeCompressStrategyByBody(bodyBytes);
		}

		return decode(headerBytes, bodyBytes, strategy);
	}

	public String decodeBody(byte[] packet) {

		// Header bytes are stripped only when present, so a bare body is accepted too; an empty
		// body after stripping returns null.
		if (Header.isJumpHeader(packet)) {
			packet = Header.getBodyBytes(packet);
		}

		if (packet.length == 0) {
			return null;
		}

		CompressStrategy strategy = judgeCompressStrategyByBody(packet);

		return compressManager.deCompress(strategy, packet);
	}

	/**
	 * Checks the brace, then the zip prefix, then the gzip prefix; for example, a body beginning
	 * 31, -117 selects gzip. Anything else throws with the whole body in the message.
	 */
	private CompressStrategy judgeCompressStrategyByBody(byte[] bodyBytes) {
		if (bodyBytes[0] == none_compress_header) {
			return CompressStrategy.none;
		}

		if (BytesUtil.arrayPartEquals(bodyBytes, zip_header, zip_header.length)) {
			return CompressStrategy.zip;
		}

		if (BytesUtil.arrayPartEquals(bodyBytes, gzip_header, gzip_header.length)) {
			return CompressStrategy.gzip;
		}

		throw new IllegalArgumentException(
				"invalid body bytes, none suitable compress strategy found with bytes " + Arrays.toString(bodyBytes));
	}

	/**
	 * jpLen is the body length measured by the caller. An unknown opcode is logged, with the body
	 * text when the packet is longer than a header, and returns null instead of throwing.
	 */
	private OpCode validatePacket(byte[] packet, int jpLen) {

		OpCode packetCode = Header.getOpcodeFromPacket(packet);

		if (packetCode == null) {
			String errMessage = "invalid packet header " + Arrays.toString(packet);

			if (packet.length > Header.HEADER_LENGTH) {
				errMessage += " with body: " + new String(Header.getBodyBytes(packet));
			}

			logger.error(errMessage);

			return null;
		}

		int declaredLen = Header.getPacketSize(packet);
		if (declaredLen != jpLen) {
			throw new IllegalArgumentException(
					"invalid packet, packet size is " + jpLen + " we assume should be " + declaredLen + ",  maybe broken.");
		}

		return packetCode;
	}

	/**
	 * Returns null when the opcode is null or no deserializer is registered for it.
	 */
	protected JumpPacket decode(OpCode packetCode, String jpBody) {

		if (packetCode == null) {
			return null;
		}

		Deserializer deserializer = DeserializerManager.getInstance().getDeserializer(packetCode);

		if (deserializer == null) {
			return null;
		}

		return deserializer.deserialize(jpBody);
	}

	/**
	 * List metadata is copied even when there are no packets. For each entry, a Base64 failure or
	 * unknown opcode is logged and skipped, and a deserialize exception is logged without stopping
	 * the remaining entries.
	 */
	public PacketList decode(String sjson) {

		PacketEntities packetEntities = JSON.parseObject(sjson, PacketEntities.class);

		PacketList packetList = new PacketList();

		packetList.setVersion(packetEntities.getVersion());
		packetList.setCount(packetEntities.getCount());
		packetList.setSize(packetEntities.getSize());
		packetList.setStart(packetEntities.getStart());

		if (packetEntities.getPackets() == null || packetEntities.getPackets().size() == 0) {
			return packetList;
		}

		for (PacketEntity pe : packetEntities.getPackets()) {
			byte[] opBytes;
			try {
				opBytes = Base64.decode(pe.getOpcode());
			} catch (UnsupportedEncodingException e) {
				logger.error(e.getClass().getName() + " when decode json of packet list", e);

				continue;
			}

			OpCode opCode = OpCode.fromBytes(opBytes);
			if (opCode == null) {
				logger.warn("unsupport jump packet with header bytes: " + Arrays.toString(opBytes));

				continue;
			}

			try {
				packetList.addPackets(decode(opCode, pe.getBody()));
			} catch (Exception e) {
				logger.error(e.getClass().getName() + " when decode json of packet list", e);
			}
		}

		return packetList;
	}
}
