/*
 * Stand-in for the app's server (not part of the app): starts the local HTTP API (ApiServer) and
 * the MQTT chat server (MqttBroker + ChatService) on 127.0.0.1, on free ports or on the ports of
 * the system properties stubserver.httpPort and stubserver.mqttPort.
 * Run: main prints "api=http://127.0.0.1:<port>/v1" and "mqtt=tcp://127.0.0.1:<port>" and serves
 * until killed. Tests: StubServer s = StubServer.start(); ... s.lastCode(mobile) ... s.stop().
 */
package stubserver;

import org.linphone.core.LinphoneCore;

import java.io.IOException;

public final class StubServer {
    private final Store store = new Store();
    private final ChatService chat = new ChatService(store);
    private ApiServer api;
    private MqttBroker broker;

    private StubServer() {
    }

    /** Starts both servers on free ports. */
    public static StubServer start() throws IOException {
        return start(0, 0);
    }

    public static StubServer start(int httpPort, int mqttPort) throws IOException {
        StubServer s = new StubServer();
        s.broker = new MqttBroker(mqttPort, s.chat);
        s.chat.broker = s.broker;
        LinphoneCore.callReports = s.chat::callEnded; // the SIP server (played by the Linphone stand-in) reports to this server
        s.api = new ApiServer(s, s.store, httpPort);
        return s;
    }

    ChatService chat() {
        return chat;
    }

    public void stop() throws IOException {
        api.stop();
        broker.close();
    }

    public int httpPort() {
        return api.port();
    }

    public int mqttPort() {
        return broker.port();
    }

    /** The base URL the app's API setting takes. */
    public String apiUrl() {
        return "http://127.0.0.1:" + httpPort() + "/v1";
    }

    /** The broker address as a Paho server URI. */
    public String mqttAddress() {
        return "tcp://127.0.0.1:" + mqttPort();
    }

    /** The verification code last sent to this mobile number, or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            return store.codes.get(mobile);
        }
    }

    /** The password recovery code last mailed to the user of this mobile number, or null. */
    public String lastRecoveryCode(String mobile) {
        synchronized (store) {
            Store.User u = store.usersByMobile.get(mobile);
            return u == null ? null : u.recoveryCode;
        }
    }

    /** The answers submitted to the bot forms of the chat with this link (a service's chat is "service<id>"). */
    public java.util.List<String> formAnswers(String link) {
        synchronized (store) {
            return new java.util.ArrayList<>(store.chatByLink(link).formAnswers);
        }
    }

    /** A text that the service of the chat with this link (a service's chat is "service<id>") broadcasts to its members. */
    public void broadcast(String link, String text) {
        synchronized (store) {
            Store.Chat c = store.chatByLink(link);
            com.google.gson.JsonObject post = new com.google.gson.JsonObject();
            post.addProperty("type", "msgText");
            post.addProperty("data", text);
            post.add("from", c.messages.get(0).get("from"));
            post.addProperty("topic", "g/" + c.id);
            chat.deliver(c, store.append(c, post), null);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(Integer.getInteger("stubserver.httpPort", 0), Integer.getInteger("stubserver.mqttPort", 0));
        System.out.println("api=" + s.apiUrl());
        System.out.println("mqtt=" + s.mqttAddress());
        System.out.println("point the app at it with -Dmessenger.api.url=" + s.apiUrl() + " (the login answer carries the MQTT address)");
        Thread.currentThread().join();
    }
}
