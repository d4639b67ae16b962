package org.jump;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the JUMP connection library's collector: it receives the reply that carries the
 * packet id of the request it was created for.
 */
public class PacketCollector {

	private final JUMPConnection connection;

	private final String packetId;

	private final long timeoutMillis;

	private final BlockingQueue<JumpPacket> results = new LinkedBlockingQueue<>();

	PacketCollector(JUMPConnection connection, String packetId, long timeoutMillis) {
		this.connection = connection;
		this.packetId = packetId;
		this.timeoutMillis = timeoutMillis;
	}

	boolean offer(JumpPacket packet) {
		if (packetId == null || !packetId.equals(packet.getId())) {
			return false;
		}
		results.offer(packet);
		return true;
	}

	public JumpPacket nextResultOrThrow() throws JUMPException {
		JumpPacket result;
		try {
			result = results.poll(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new JUMPException("interrupted while waiting for the reply", e);
		} finally {
			connection.removeCollector(this);
		}
		if (result == null) {
			throw new JUMPException("no reply to packet " + packetId + " within " + timeoutMillis + " ms");
		}
		if (result.getError() != null) {
			throw new JUMPException(result.getError());
		}
		return result;
	}
}
