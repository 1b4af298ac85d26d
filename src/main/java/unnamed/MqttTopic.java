/*
 * MQTT topic name paired with its QoS level, both set by the constructor.
 */
package unnamed;

public final class MqttTopic {
    public int qos;
    public String topic;

    public MqttTopic(final String topic, final int qos) {
        this.topic = topic;
        this.qos = qos;
    }
}
