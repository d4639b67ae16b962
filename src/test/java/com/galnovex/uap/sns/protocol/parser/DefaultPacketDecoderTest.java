/*
 * Checks DefaultPacketDecoder on framed packets, a header from Header.createHeader followed by a
 * plain, zip or gzip body, and on JSON packet lists whose opcodes are Base64 and whose bodies are
 * JSON strings. Decoding goes from the opcode to a packet class, then from the body text to that
 * class's fields, with bad frames throwing IllegalArgumentException, an altered header giving null
 * and bad list entries being dropped.
 */
package com.galnovex.uap.sns.protocol.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.Header.OpCode;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientOnlineCountPacket;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DefaultPacketDecoderTest {

	/**
	 * A kickmember detail result covering string, list, date-millis, number, enum and nested
	 * member fields.
	 */
	private static final String DETAIL = "{\"id\":\"p1\",\"from\":\"g1@muc\",\"type\":\"kickmember\",\"operator\":\"u1\","
			+ "\"operhand\":[\"u2\"],\"creationdate\":1700000000000,\"sessionVersion\":3,\"modifiedFiled\":\"photo\","
			+ "\"members\":[{\"jid\":\"u1@im\",\"affiliation\":\"owner\"}]}";

	private final DefaultPacketDecoder decoder = new DefaultPacketDecoder();

	private static byte[] frame(OpCode op, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The header carries the opcode and the body length, so the body must follow it byte for
		// byte.
		out.writeBytes(Header.createHeader(op, body.length));
		out.writeBytes(body);
		return out.toByteArray();
	}

	private static byte[] zip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("body"));
			zip.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	private static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	private static void assertDetail(Object decoded) {
		MUCDetailInfoResultPacket p = (MUCDetailInfoResultPacket) decoded;
		assertEquals("p1", p.getId());
		assertEquals("g1@muc", p.getFrom());
		assertEquals(MUCDetailInfoResultPacket.Type.kickmember, p.getType());
		assertEquals("u2", p.getOperhand().get(0));
		// creationdate arrives as epoch milliseconds and becomes a Date with the same time.
		assertEquals(1700000000000L, p.getCreationdate().getTime());
		assertEquals(3, p.getSessionVersion());
		assertEquals("photo", p.getModifiedFiled().name());
		assertEquals(MucMemberItem.Affiliation.owner, p.getMembers().get(0).getAffiliation());
	}

	@Test
	public void framesOfEachCompressionDecodeBack() throws IOException {
		byte[][] bodies = { DETAIL.getBytes(StandardCharsets.UTF_8), zip(DETAIL), gzip(DETAIL) };
		for (byte[] body : bodies) {
			byte[] packet = frame(OpCode.MUC_DETAIL_INFO_RESULT, body);
			assertTrue(Header.isJumpHeader(packet));
			// Even with CompressStrategy.none the zip and gzip bodies decode, so the decoder
			// recognizes compression from the body bytes, not from the strategy alone.
			assertDetail(decoder.decode(packet, CompressStrategy.none));
			assertDetail(decoder.decode(packet));
			// Header and body may also be passed as separate arrays.
			assertDetail(decoder.decode(Header.getHeaderBytes(packet), body));
			// decodeBody returns the decompressed text of the body.
			assertEquals(DETAIL, decoder.decodeBody(packet));
		}
		assertDetail(decoder.decode(frame(OpCode.MUC_DETAIL_INFO_RESULT, gzip(DETAIL)), CompressStrategy.gzip));
		assertTrue(decoder.decode(frame(OpCode.CLIENT_ONLINE_COUNT, new byte[0]), CompressStrategy.none)
				instanceof ClientOnlineCountPacket);
		// An empty body still decodes to a packet of the opcode's class, but decodeBody gives
		// null.
		assertNull(decoder.decodeBody(frame(OpCode.CLIENT_ONLINE_COUNT, new byte[0])));
	}

	@Test
	public void errorPaths() {
		byte[] good = frame(OpCode.MUC_DETAIL_INFO_RESULT, DETAIL.getBytes(StandardCharsets.UTF_8));
		byte[] truncated = java.util.Arrays.copyOf(good, good.length - 1);
		// The header promises one more body byte than the frame holds.
		assertThrows(IllegalArgumentException.class, () -> decoder.decode(truncated, CompressStrategy.none));

		byte[] unknown = good.clone();
		unknown[2] = 99;
		// With byte 2 of the header overwritten, both decode overloads return null instead of
		// throwing.
		assertNull(decoder.decode(unknown, CompressStrategy.none));
		assertNull(decoder.decode(unknown));

		byte[] badBody = frame(OpCode.MUC_DETAIL_INFO_RESULT, new byte[] { 'x', 1, 2 });
		// A body that is neither JSON nor zip or gzip makes both decode and decodeBody throw.
		assertThrows(IllegalArgumentException.class, () -> decoder.decode(badBody, CompressStrategy.none));
		assertThrows(IllegalArgumentException.class, () -> decoder.decodeBody(badBody));
	}

	@Test
	public void packetListSkipsBadEntries() {
		String detailOp = Base64.getEncoder().encodeToString(OpCode.MUC_DETAIL_INFO_RESULT.getBytes());
		String countOp = Base64.getEncoder().encodeToString(OpCode.CLIENT_ONLINE_COUNT.getBytes());
		// Five entries: a good detail packet, an opcode of bytes 9 and 9, a detail opcode with
		// broken JSON, an opcode that is not Base64, and a good online-count packet.
		String json = "{\"version\":7,\"count\":4,\"size\":20,\"start\":0,\"packets\":["
				+ "{\"opcode\":\"" + detailOp + "\",\"body\":" + com.alibaba.fastjson.JSON.toJSONString(DETAIL) + "},"
				+ "{\"opcode\":\"" + Base64.getEncoder().encodeToString(new byte[] { 9, 9 }) + "\",\"body\":\"{}\"},"
				+ "{\"opcode\":\"" + detailOp + "\",\"body\":\"{not json\"},"
				+ "{\"opcode\":\"%%not-base64%%\",\"body\":\"{}\"},"
				+ "{\"opcode\":\"" + countOp + "\",\"body\":\"{\\\"clients\\\":[{\\\"count\\\":2}]}\"}]}";

		PacketList list = decoder.decode(json);

		assertEquals(7, list.getVersion());
		assertEquals(4, list.getCount());
		assertEquals(20, list.getSize());
		// Only the two good entries remain, in order, while count and size come from the envelope
		// as given, not from how many packets survive.
		assertEquals(2, list.getPackets().size());
		assertDetail(list.getPackets().get(0));
		assertEquals(2, ((ClientOnlineCountPacket) list.getPackets().get(1)).getClients().get(0).getCount());
	}
}
