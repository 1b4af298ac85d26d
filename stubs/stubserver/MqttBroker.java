/*
 * Stand-in for the app's server (not part of the app): the MQTT 3.1.1 listener of the local chat
 * server. It routes as the app's server does: a connected user gets the messages of its chats on
 * the chat topic without subscribing (the app subscribes to no inbox), and what a client publishes
 * goes to the chat service, never straight to other clients. Explicit subscriptions (p/<id>/#,
 * g/<id>/mc, g/<id>/<msgId>, o/<id>, time) work as in any broker. An off-the-shelf broker routes
 * a publish to the subscribers of the same topic, so a peer would get a message before the server
 * gave it an id; that is why this small listener is used instead.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class MqttBroker {
    interface Listener {
        /** The user id that this username and password sign in, or -1. */
        int authenticate(String username, String password);

        void onConnect(Session session);

        void onPublish(Session session, String topic, String payload);

        void onSubscribe(Session session, String filter);

        void onUnsubscribe(Session session, String filter);

        void onDisconnect(Session session);
    }

    final class Session implements Runnable {
        final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        String clientId;
        int userId;
        final Set<String> filters = ConcurrentHashMap.newKeySet();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                if (!connect()) return;
                while (true) {
                    int header = in.read();
                    if (header < 0) break;
                    byte[] body = new byte[remainingLength()];
                    in.readFully(body);
                    int type = header >> 4;
                    if (type == 3) {
                        receivePublish(header, body);
                    } else if (type == 6) {
                        write(new byte[]{0x70, 2, body[0], body[1]});
                    } else if (type == 8) {
                        subscribe(body);
                    } else if (type == 10) {
                        unsubscribe(body);
                    } else if (type == 12) {
                        write(new byte[]{(byte) 0xD0, 0});
                    } else if (type == 14) {
                        break;
                    }
                }
            } catch (IOException ignored) {
                // the client went away
            } finally {
                close();
            }
        }

        private boolean connect() throws IOException {
            int header = in.read();
            if (header >> 4 != 1) return false;
            byte[] body = new byte[remainingLength()];
            in.readFully(body);
            int[] pos = {0};
            // The protocol name and level are skipped unchecked, so any CONNECT is accepted,
            // unlike an MQTT 3.1.1 server, which answers an unsupported level with return code 1.
            readString(body, pos);
            pos[0]++;
            int flags = body[pos[0]++] & 0xff;
            // The keep-alive is skipped, so this stub never drops a silent client, unlike an MQTT
            // 3.1.1 server, which does after one and a half keep-alive periods.
            pos[0] += 2;
            clientId = readString(body, pos);
            // The will topic and message are read and dropped: this stub never publishes a will,
            // while an MQTT 3.1.1 server does when a connection ends without DISCONNECT.
            if ((flags & 0x04) != 0) {
                readString(body, pos);
                readString(body, pos);
            }
            String username = (flags & 0x80) != 0 ? readString(body, pos) : null;
            String password = (flags & 0x40) != 0 ? readString(body, pos) : null;
            userId = username == null || password == null ? -1 : listener.authenticate(username, password);
            if (userId < 0) {
                write(new byte[]{0x20, 2, 0, 4});
                return false;
            }
            for (Session old : sessions) {
                if (old.clientId.equals(clientId)) old.close();
            }
            // Session present is always 0 and the clean-session flag is ignored, so filters start
            // empty on each connection, whereas an MQTT 3.1.1 server keeps a non-clean session's
            // subscriptions.
            write(new byte[]{0x20, 2, 0, 0});
            sessions.add(this);
            listener.onConnect(this);
            return true;
        }

        private void receivePublish(int header, byte[] body) throws IOException {
            int[] pos = {0};
            String topic = readString(body, pos);
            // The retain bit is ignored, so nothing is kept for later subscribers, unlike an MQTT
            // 3.1.1 server.
            int qos = (header >> 1) & 3;
            if (qos > 0) {
                byte hi = body[pos[0]++];
                byte lo = body[pos[0]++];
                write(new byte[]{(byte) (qos == 1 ? 0x40 : 0x50), 2, hi, lo});
            }
            String payload = new String(body, pos[0], body.length - pos[0], StandardCharsets.UTF_8);
            listener.onPublish(this, topic, payload);
        }

        private void subscribe(byte[] body) throws IOException {
            int[] pos = {2};
            ByteArrayOutputStream granted = new ByteArrayOutputStream();
            while (pos[0] < body.length) {
                String filter = readString(body, pos);
                int qos = body[pos[0]++] & 3;
                filters.add(filter);
                // The requested QoS is granted, yet send always delivers at QoS 0, where an MQTT
                // 3.1.1 server delivers at the lower of the publish and granted QoS.
                granted.write(qos);
                listener.onSubscribe(this, filter);
            }
            byte[] codes = granted.toByteArray();
            byte[] packet = new byte[4 + codes.length];
            packet[0] = (byte) 0x90;
            packet[1] = (byte) (2 + codes.length);
            packet[2] = body[0];
            packet[3] = body[1];
            System.arraycopy(codes, 0, packet, 4, codes.length);
            write(packet);
        }

        private void unsubscribe(byte[] body) throws IOException {
            int[] pos = {2};
            while (pos[0] < body.length) {
                String filter = readString(body, pos);
                filters.remove(filter);
                listener.onUnsubscribe(this, filter);
            }
            write(new byte[]{(byte) 0xB0, 2, body[0], body[1]});
        }

        private int remainingLength() throws IOException {
            int value = 0;
            int multiplier = 1;
            int b;
            do {
                b = in.readUnsignedByte();
                value += (b & 127) * multiplier;
                multiplier *= 128;
            } while ((b & 128) != 0);
            return value;
        }

        /** Sends a QoS 0 PUBLISH. */
        void send(String topic, String payload) {
            byte[] t = topic.getBytes(StandardCharsets.UTF_8);
            byte[] p = payload.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(0x30);
            int length = 2 + t.length + p.length;
            do {
                int digit = length % 128;
                length /= 128;
                packet.write(length > 0 ? digit | 128 : digit);
            } while (length > 0);
            packet.write(t.length >> 8);
            packet.write(t.length & 0xff);
            packet.write(t, 0, t.length);
            packet.write(p, 0, p.length);
            try {
                write(packet.toByteArray());
            } catch (IOException e) {
                close();
            }
        }

        private void write(byte[] packet) throws IOException {
            synchronized (out) {
                out.write(packet);
                out.flush();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            if (sessions.remove(this)) listener.onDisconnect(this);
        }
    }

    private static String readString(byte[] body, int[] pos) {
        int length = ((body[pos[0]] & 0xff) << 8) | (body[pos[0] + 1] & 0xff);
        String s = new String(body, pos[0] + 2, length, StandardCharsets.UTF_8);
        pos[0] += 2 + length;
        return s;
    }

    /** MQTT topic filter matching with + and #. */
    static boolean matches(String filter, String topic) {
        String[] f = filter.split("/", -1);
        String[] t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            if (f[i].equals("#")) return true;
            if (i >= t.length || !(f[i].equals("+") || f[i].equals(t[i]))) return false;
        }
        return f.length == t.length;
    }

    private final ServerSocket server;
    private final Listener listener;
    final List<Session> sessions = new CopyOnWriteArrayList<>();

    MqttBroker(int port, Listener listener) throws IOException {
        this.listener = listener;
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(new Session(socket), "stub-mqtt-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stub-mqtt-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    /** Server-side routing: every connected session of the user gets the message, subscribed or not. */
    void sendToUser(int userId, String topic, String payload, Session except) {
        for (Session s : sessions) {
            if (s.userId == userId && s != except) s.send(topic, payload);
        }
    }

    /** Ordinary routing to the sessions subscribed to a matching filter. */
    void publish(String topic, String payload) {
        for (Session s : sessions) {
            for (String filter : s.filters) {
                if (matches(filter, topic)) {
                    s.send(topic, payload);
                    break;
                }
            }
        }
    }

    boolean isOnline(int userId) {
        for (Session s : sessions) if (s.userId == userId) return true;
        return false;
    }

    void close() throws IOException {
        server.close();
        for (Session s : sessions) s.close();
    }
}
