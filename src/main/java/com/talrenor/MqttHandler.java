/*
 * Builds and holds one MQTT client connection for the given service. The constructor gets TLS
 * material, extracting a bundled archive when the service has no certificates loaded. It then
 * connects over SSL, subscribes to one topic and restarts the service's periodic ping timer. As
 * the client's callback, the class turns each incoming JSON payload into a push message object,
 * plus optional call details, and passes them to the push notifier with the service. A lost
 * connection is logged and signalled to the service's handler as message 6. All three public
 * fields are set once in the constructor.
 */
package com.talrenor;

import app.util.StringHelpers;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;

import app.push.message.PushMessageVo;
import app.push.PushNotifier;
import task.PingTask;
import app.data.LockedMap;

import java.io.File;
import java.io.InputStream;
import java.util.Timer;

import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONObject;

public final class MqttHandler implements MqttCallback {
    public final MQTTService service;
    public final MqttClient client;
    public final MqttConnectOptions connectOptions;

    /**
     * Connects synchronously, so this blocks until connect and subscribe finish or fail. Any
     * failure while preparing the socket factory is logged and rethrown wrapped in MqttException.
     * Connect and subscribe failures propagate as MqttException directly.
     */
    public MqttHandler(MQTTService service, String broker, String clientId, String topic) throws MqttException {
        this.service = service;

        // Configure MQTT options
        connectOptions = configureMqttOptions(service);
        int count = MQTTService.instanceCount;

        // Setup SSL factory
        SSLSocketFactory sslSocketFactory = null;
        boolean isToDeleteMqtt = false;

        try {
            // Are the certificates already loaded?
            boolean certificatesAvailable = service.caCert != null && service.clientCert != null && service.clientKey != null;

            // Extraction runs only when at least one of the CA certificate, client certificate or
            // client key fields is null; otherwise the material already loaded on the service is
            // reused.
            if (!certificatesAvailable) {
                // Copy from assets
                InputStream inputStream = service.getAssets().open("mqtt.zip");
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);

                // Write to internal storage
                String filePath = service.getFilesDir() + File.separator + "mqtt.zip";
                ImageFileUtil.writeBytesToFile(filePath, buffer);
                inputStream.close();

                // Unzip to internal storage
                service.downloadCertificates(filePath);
                // Set only when this call extracted files, so that they are removed after the
                // socket factory is built; certificates that were already loaded are left
                // untouched.
                isToDeleteMqtt = true;
            }

            // Create SSL factory
            sslSocketFactory = service.createSslSocketFactory();

            // Remove the extracted certificate files
            if (isToDeleteMqtt) {
                String zipFilePath = service.getFilesDir() + File.separator + "mqtt";
                File zipFile = new File(zipFilePath);
                // Only the direct entries of the mqtt directory are deleted, and only after
                // createSslSocketFactory has run, so that order must be kept. If the directory is
                // absent, listFiles returns null and the resulting exception is caught and
                // rethrown as MqttException.
                for (File file : zipFile.listFiles()) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logInfo("sslSocketFactory", e.toString());
            throw new MqttException(e);
        }

        connectOptions.setSocketFactory(sslSocketFactory);

        // Configure persistence
        MqttDefaultFilePersistence mqttDefaultFilePersistence = new MqttDefaultFilePersistence(service.getCacheDir().getAbsolutePath());
        String brokerUrl = StringHelpers.concat("ssl://", broker, ":3883");
        client = new MqttClient(brokerUrl, clientId, mqttDefaultFilePersistence);
        client.setCallback(this);
        // Blocking calls such as connect, unsubscribe and subscribe wait at most 60000 ms, which
        // is 60 seconds.
        client.setTimeToWait(60000L);
        client.connect(connectOptions);
        AppLogger.logInfo(clientId, brokerUrl);
        // Because the session is persistent, the broker may still hold an old subscription; it is
        // dropped before subscribing again at QoS 1. At-least-once delivery means the same message
        // can reach messageArrived twice.
        client.unsubscribe(topic);
        client.subscribe(topic, 1);

        // Cancelling the previous timer before replacing it keeps one ping schedule per service.
        // The task first runs after 300000 ms, which is five minutes, and then every five minutes.
        if (service.timer != null) {
            service.timer.cancel();
        }
        service.timer = new Timer();
        service.timer.schedule(new PingTask(service, 0), 300000L, 300000L);
    }

    @Override
    public void connectionLost(Throwable cause) {
        AppLogger.logInfo("connectionLost", cause.toString());

        service.getApplicationContext();
        int id = MQTTService.instanceCount;

        service.handler.sendEmptyMessage(6);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void messageArrived(String subscriptionTopic, MqttMessage mqttMessage) {

        try {
            if (mqttMessage != null) {
                byte[] messageByte = mqttMessage.getPayload();
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String messageString = new String(messageByte);
                JSONObject jSONObject = new JSONObject(messageString);
                JSONObject dataObject = jSONObject.getJSONObject("data");

                // Absent keys become empty strings through optString. The exceptions are tagging,
                // which defaults to "N", and alertOn and isPreview, which default to "Y".
                String msgtype = dataObject.optString("msgtype");
                String alert = dataObject.optString("alert");
                String sound = dataObject.optString("sound");
                String userID = dataObject.optString("userID");
                String groupID = dataObject.optString("groupID");

                String nickname = dataObject.optString("nickname");
                String domainip = dataObject.optString("domainip");
                String fromaddr = dataObject.optString("fromaddr");
                String msgid = dataObject.optString("msgid");
                String senttime = dataObject.optString("senttime");
                String tagging = dataObject.optString("tagging", "N");
                String VoIPMsgS = dataObject.optString("VoIPMsgS");
                String frompbxinfo = dataObject.optString("frompbxinfo");
                String topbxinfo = dataObject.optString("topbxinfo");
                String logId = dataObject.optString("logId");
                String club = dataObject.optString("club");
                String alertOn = dataObject.optString("alertOn", "Y");
                String isPreview = dataObject.optString("isPreview", "Y");
                String reqid = dataObject.optString("reqid");
                String enableBadgeUpdateOnSilent = dataObject.optString("enableBadgeUpdateOnSilent");

                AppLogger.logExtended(msgid, msgtype, alertOn, groupID, "MQTT");
                PushMessageVo pushMessageVo = new PushMessageVo(msgid, msgtype, alert, sound, userID, groupID, nickname, domainip, fromaddr, senttime, club, tagging, alertOn, isPreview, reqid, enableBadgeUpdateOnSilent);
                // Call details are built only when VoIPMsgS is non-empty. For example,
                // "VoIPMsgS":"" or a missing key leaves voipInfo null for the notifier.
                LockedMap voipInfo = null;
                if (!TextUtils.isEmpty(VoIPMsgS)) {
                    voipInfo = new LockedMap(VoIPMsgS, frompbxinfo, topbxinfo, logId);
                }

                PushNotifier.handlePushMessage(pushMessageVo, voipInfo, service);
            }
        } catch (Exception e) {
            AppLogger.logInfo("messageArrived", e.toString());
        }
    }

    @NonNull
    private MqttConnectOptions configureMqttOptions(MQTTService service) {
        MqttConnectOptions connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(false);
        connectOptions.setConnectionTimeout(30);
        connectOptions.setKeepAliveInterval(0);
        connectOptions.setPassword(service.getString(R.string.mqttConnection_pwd).toCharArray());
        connectOptions.setUserName("morgan");
        connectOptions.setHttpsHostnameVerificationEnabled(true);
        return connectOptions;
    }
}
