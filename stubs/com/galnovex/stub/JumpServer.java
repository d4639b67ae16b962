package com.galnovex.stub;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;
import com.galnovex.uap.sns.protocol.parser.DefaultPacketDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM server, JUMP side (the real server cannot be had). A TCP server on
 * 127.0.0.1, on an ephemeral port; point the SDK at it with
 * {@code YYIMSettings.getInstance().setImServer("127.0.0.1")} and {@code setImServerPort(JumpServer.start())}.
 *
 * A client first sends the line "AUTH user token"; the server answers "OK" when the HTTP side
 * issued that token ({@link TokenRoutes}), else "ERR ..." and closes. Then both sides send frames:
 * the 13-byte project Header, then the JSON body.
 *
 * API for runs and for the route files:
 * - {@code int start()}: starts once (also the HTTP side, whose route files' {@code register()}s may call
 *   {@link #answer}); later calls return the same port.
 * - {@code answer(requestClass, answerer)}: how requests of a class are answered; the answerer
 *   reads the request and {@link StubServer#store} and returns the reply (sent with the request's
 *   packet id) or null for none; an exception is sent back as an error reply holding its message.
 * - {@code send(packet)}: sends a packet to every connected client.
 * - every packet received is kept in {@code StubServer.records("jump.received")}.
 */
public final class JumpServer {

    public interface Answerer {
        JumpPacket answer(JumpPacket request) throws Exception;
    }

    private static final Map<Class<?>, Answerer> answerers = new ConcurrentHashMap<>();
    private static final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    private static ServerSocket server;

    private JumpServer() {
    }

    public static synchronized int start() {
        if (server == null) {
            StubServer.start();
            try {
                server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            daemon(JumpServer::acceptLoop, "jump-server");
        }
        return server.getLocalPort();
    }

    public static void answer(Class<? extends JumpPacket> requestClass, Answerer answerer) {
        answerers.put(requestClass, answerer);
    }

    public static void send(JumpPacket packet) {
        for (OutputStream out : clients) {
            try {
                write(out, packet);
            } catch (IOException e) {
                clients.remove(out);
            }
        }
    }

    /** Waits up to a few seconds for a client that logged in; true when one is connected. */
    public static boolean awaitClient() throws InterruptedException {
        for (int i = 0; i < 100 && clients.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return !clients.isEmpty();
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                daemon(() -> serve(s), "jump-session");
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket s) {
        OutputStream out = null;
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            out = socket.getOutputStream();
            String[] auth = readLine(in).split(" ");
            if (auth.length != 3 || !"AUTH".equals(auth[0]) || TokenRoutes.userOfToken(auth[2]) == null) {
                out.write("ERR token not issued\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            clients.add(out);
            out.write("OK\n".getBytes(StandardCharsets.UTF_8));
            DataInputStream data = new DataInputStream(in);
            DefaultPacketDecoder decoder = new DefaultPacketDecoder();
            while (true) {
                byte[] header = new byte[Header.HEADER_LENGTH];
                data.readFully(header);
                byte[] frame = new byte[Header.HEADER_LENGTH + Header.getPacketSize(header)];
                System.arraycopy(header, 0, frame, 0, header.length);
                data.readFully(frame, header.length, frame.length - header.length);
                JumpPacket request = decoder.decode(frame, CompressStrategy.none);
                if (request != null) {
                    request.setFrom(auth[1]);
                    StubServer.records("jump.received").add(request);
                    reply(out, request);
                }
            }
        } catch (IOException | RuntimeException e) {
            clients.remove(out);
        }
    }

    private static void reply(OutputStream out, JumpPacket request) throws IOException {
        Answerer answerer = answerers.get(request.getClass());
        if (answerer == null) {
            return;
        }
        JumpPacket reply;
        try {
            reply = answerer.answer(request);
        } catch (Exception e) {
            try {
                reply = request.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException impossible) {
                throw new IllegalStateException(impossible);
            }
            reply.setError(String.valueOf(e.getMessage()));
        }
        if (reply != null) {
            reply.setId(request.getId());
            write(out, reply);
        }
    }

    private static void write(OutputStream out, JumpPacket packet) throws IOException {
        byte[] body = JSON.toJSONString(packet).getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.write(Header.createHeader(Header.OpCode.fromPacket(packet), body.length));
            out.write(body);
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
