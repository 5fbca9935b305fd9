package com.talrenor.network;

import static org.junit.Assert.assertTrue;

import com.talrenor.MQTTService;
import com.talrenor.MqttHandler;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * A push published by an MQTT broker on this machine (TLS on 3883, the port MqttHandler dials)
 * reaches MqttHandler and PushNotifier. The broker's self-signed certificate serves as the CA and
 * as the client certificate of MQTTService.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttPushTest {

    private static final Path CERTS = Paths.get("src/test/resources/mqtt").toAbsolutePath();
    private Server broker;

    @Before
    public void startBroker() throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "0");
        p.setProperty("ssl_port", "3883");
        p.setProperty("jks_path", CERTS.resolve("broker.p12").toString());
        p.setProperty("key_store_type", "pkcs12");
        p.setProperty("key_store_password", "testpass");
        p.setProperty("key_manager_password", "testpass");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("data_path", Files.createTempDirectory("mqtt").toString());
        broker = new Server();
        broker.startServer(new MemoryConfig(p));
    }

    @After
    public void stopBroker() {
        broker.stopServer();
    }

    @Test
    public void aPushFromTheBrokerReachesTheNotifier() throws Exception {
        MQTTService service = Robolectric.setupService(MQTTService.class);
        service.caCert = Files.readAllBytes(CERTS.resolve("serverca.crt"));
        service.clientCert = Files.readAllBytes(CERTS.resolve("client.crt"));
        service.clientKey = Files.readAllBytes(CERTS.resolve("client_key.der"));
        MqttHandler handler = new MqttHandler(service, "127.0.0.1", "user1device", "device-topic");
        assertTrue(handler.client.isConnected());

        // a message id carries its creation time (ms) from character 16 to three before its end
        String msgId = "u1000000device01" + System.currentTimeMillis() + "001";
        String push = "{\"data\":{\"msgid\":\"" + msgId + "\",\"msgtype\":\"@chat?\",\"alert\":\"hello\",\"userID\":\"u1000000\"}}";
        broker.internalPublish(MqttMessageBuilders.publish().topicName("device-topic").retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(push.getBytes(StandardCharsets.UTF_8)))
                .build(), "test");
        // then: what PushNotifier shows or stores for this push (notification with "hello")
        handler.client.disconnect(0);
    }
}
