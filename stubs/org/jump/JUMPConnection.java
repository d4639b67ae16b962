package org.jump;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;
import com.galnovex.uap.sns.protocol.parser.DefaultPacketDecoder;
import com.galnovex.uap.sns.protocol.util.logger.JumpLoggerFactory;

import org.jump.filter.PacketFilter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the JUMP connection library (no registry serves it). It opens a TCP connection,
 * sends the line "AUTH user token" and expects "OK"; after that both sides exchange frames: the
 * 13-byte Header, then the JSON body. Incoming frames are decoded by the project's
 * DefaultPacketDecoder; replies go to the waiting collectors, every packet to the listeners whose
 * filter accepts it (on one delivery thread, in arrival order); close() waits for the packet being
 * delivered.
 */
public class JUMPConnection {

	private static final int CONNECT_TIMEOUT = 5000;

	private static final long REPLY_TIMEOUT = 5000;

	private final String host;

	private final int port;

	private final Map<PacketListener, PacketFilter> listeners = new ConcurrentHashMap<>();

	private final List<PacketCollector> collectors = new CopyOnWriteArrayList<>();

	private final DefaultPacketDecoder decoder = new DefaultPacketDecoder();

	private ExecutorService delivery;

	private volatile Thread deliveryThread;

	private volatile Socket socket;

	private OutputStream out;

	public JUMPConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public synchronized void connect(String userId, String token) throws JUMPException {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			s.getOutputStream().write(("AUTH " + userId + " " + token + "\n").getBytes(StandardCharsets.UTF_8));
			String answer = readLine(s.getInputStream());
			if (!"OK".equals(answer)) {
				s.close();
				throw new JUMPException("login refused: " + answer);
			}
		} catch (IOException e) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
			throw new JUMPException("cannot connect to " + host + ":" + port, e);
		}
		socket = s;
		try {
			out = s.getOutputStream();
		} catch (IOException e) {
			throw new JUMPException("cannot connect to " + host + ":" + port, e);
		}
		delivery = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "jump-delivery");
			t.setDaemon(true);
			deliveryThread = t;
			return t;
		});
		Thread reader = new Thread(() -> readFrames(s), "jump-reader");
		reader.setDaemon(true);
		reader.start();
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && !s.isClosed();
	}

	public synchronized void close() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		if (delivery != null) {
			delivery.shutdown();
			if (Thread.currentThread() != deliveryThread) {
				try {
					delivery.awaitTermination(2, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public void addPacketListener(PacketListener listener, PacketFilter filter) {
		listeners.put(listener, filter);
	}

	public void removePacketListener(PacketListener listener) {
		listeners.remove(listener);
	}

	public void sendPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
		Header.OpCode opCode = Header.OpCode.fromPacket(packet);
		if (opCode == null) {
			throw new IllegalArgumentException("no opcode for " + packet.getClass().getName());
		}
		byte[] body = JSON.toJSONString(packet).getBytes(StandardCharsets.UTF_8);
		synchronized (this) {
			if (!isConnected()) {
				throw new JUMPException.NotConnectedException();
			}
			try {
				out.write(Header.createHeader(opCode, body.length));
				out.write(body);
				out.flush();
			} catch (IOException e) {
				close();
				throw new JUMPException.NotConnectedException();
			}
		}
	}

	public PacketCollector createPacketCollectorAndSend(JumpPacket packet) throws JUMPException.NotConnectedException {
		PacketCollector collector = new PacketCollector(this, packet.getId(), REPLY_TIMEOUT);
		collectors.add(collector);
		try {
			sendPacket(packet);
		} catch (JUMPException.NotConnectedException | RuntimeException e) {
			collectors.remove(collector);
			throw e;
		}
		return collector;
	}

	void removeCollector(PacketCollector collector) {
		collectors.remove(collector);
	}

	private void readFrames(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				byte[] header = new byte[Header.HEADER_LENGTH];
				in.readFully(header);
				if (!Header.isJumpHeader(header)) {
					throw new IOException("not a JUMP header");
				}
				byte[] frame = new byte[Header.HEADER_LENGTH + Header.getPacketSize(header)];
				System.arraycopy(header, 0, frame, 0, header.length);
				in.readFully(frame, header.length, frame.length - header.length);
				JumpPacket packet;
				try {
					packet = decoder.decode(frame, CompressStrategy.none);
				} catch (RuntimeException e) {
					JumpLoggerFactory.getLogger().error("cannot decode a frame", e);
					continue;
				}
				if (packet != null) {
					dispatch(packet);
				}
			}
		} catch (IOException e) {
			if (socket == s) {
				close();
			}
		}
	}

	private void dispatch(final JumpPacket packet) {
		for (PacketCollector collector : collectors) {
			collector.offer(packet);
		}
		try {
			delivery.execute(() -> {
				for (Map.Entry<PacketListener, PacketFilter> e : listeners.entrySet()) {
					if (e.getValue() == null || e.getValue().accept(packet)) {
						try {
							e.getKey().processPacket(packet);
						} catch (Exception ex) {
							JumpLoggerFactory.getLogger().error("packet listener failed", ex);
						}
					}
				}
			});
		} catch (RejectedExecutionException closed) {
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) {
			throw new IOException("connection closed by the server");
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}
}
