/*
 * Runs an Android service that keeps an MQTT connection alive on a background HandlerThread.
 * Static action helpers and onStartCommand turn requests into numbered messages for a
 * MessageDispatchHandler. connect() picks the first configured host and retries with growing
 * delays under a 30-minute retry budget. It also shuts the service down after a long period
 * without app use. Connection state, retry counters and certificate bytes live in instance fields.
 * MqttPreferences keys such as IS_MQTT_START, MQTT_HOSTS and LAST_QUIT_APP_TIME carry state
 * between runs. downloadCertificates must fill caCert, clientCert and clientKey before
 * createSslSocketFactory can build the mutual-TLS socket factory.
 */
package com.talrenor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import app.messaging.MessageDispatchHandler;

import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.MqttPreferences;

import app.notification.DeviceIdProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import files.FileUtils;

import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import app.util.PrefEdits;

public class MQTTService extends Service {

    /**
     * Static, so it counts live service objects across creates and destroys; onDestroy runs its
     * cleanup only when the count falls back to zero.
     */
    public static int instanceCount = 0;

    public Looper looper;
    public HandlerThread handlerThread;
    public MessageDispatchHandler handler;
    public String host = null;
    /**
     * Set by a successful connect and cleared in onDestroy; connect's failure path also reads it
     * to tell a reconnect from a first attempt.
     */
    public boolean mqttStarted;
    public MqttHandler connection;
    /**
     * shutdown sets this to false so that onDestroy does not ask for a new start.
     */
    public boolean autoRestart = true;
    /**
     * Starts at 1; each failed attempt adds one, which lengthens the next pre-connect sleep, and
     * success or a new 30-minute window resets it to 1.
     */
    public int retryCount = 1;
    public int maxAttempts = 2;
    /**
     * Monitor held for the whole of connect(), so two connect calls cannot build clients at the
     * same time.
     */
    public final Object lock = new Object();
    public Timer timer;
    /**
     * Raw bytes of the CA certificate, client certificate and PKCS#8 client key, filled by
     * downloadCertificates from the extracted zip entries.
     */
    public byte[] caCert;
    public byte[] clientCert;
    public byte[] clientKey;

    public static void actionBoot(Context context) {
        try {
            // Proceeds only if an earlier successful connect left IS_MQTT_START true in MQTT
            // preferences; any exception is swallowed.
            if (MqttPreferences.getInstance(context).preferences.getBoolean("IS_MQTT_START", false)) {
                Intent intent = new Intent(context, MQTTService.class);
                intent.setAction("MQTT_BOOT");
                launchService();
            }
        } catch (Exception e) {
        }
    }

    public static void actionDestory(Context context) {
        try {
            if (MqttPreferences.getInstance(context).preferences.getBoolean("IS_MQTT_START", false)) {
                Intent intent = new Intent(context, MQTTService.class);
                intent.setAction("MQTT_DESTORY");
                launchService();
            }
        } catch (Exception e) {
        }
    }

    public static void actionStart(Context context) {
        try {
            Intent intent = new Intent(context, MQTTService.class);
            intent.setAction("MQTT.START");
            launchService();
        } catch (Exception e) {
        }
    }

    public static void actionNetworkChange(Context context, boolean isNetworkAvailable) {
        try {
            Intent intent = new Intent(context, MQTTService.class);
            // The availability flag picks the action, which onStartCommand maps to message 2 or 3.
            if (isNetworkAvailable)
                intent.setAction("MQTT.NETWORK_AVAILABLE");
            else
                intent.setAction("MQTT.NETWORK_NOT_AVAILABLE");
            launchService();
        } catch (Exception e) {
        }
    }

    public static void actionGetTopic(Context context) {
        try {
            // Like actionBoot, this asks for a topic change only while IS_MQTT_START is set.
            if (MqttPreferences.getInstance(context).preferences.getBoolean("IS_MQTT_START", false)) {
                Intent intent = new Intent(context, MQTTService.class);
                intent.setAction("MQTT.CHANGE_TOPIC");
                launchService();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service does not support binding and is only started.
        return null;
    }

    // Starting the service does nothing in this build.
    public static void launchService() {
        try {
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instanceCount++;
        // IS_CN_VERSION is false in BuildConfig, so each create logs this exception and asks the
        // service to stop.
        if (!BuildConfig.IS_CN_VERSION) {
            AppLogger.logException(new RuntimeException("Not cn version start mqtt!"));
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Builds a new looper thread when there is none, when it has ended, or when it reports
        // WAITING; the old thread is quit and queued messages are dropped first.
        if (handlerThread == null
                || handlerThread.getState() == Thread.State.TERMINATED
                || handlerThread.getState() == Thread.State.WAITING) {
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handlerThread = new HandlerThread("MQTT");
            handlerThread.start();
            looper = handlerThread.getLooper();
            // The handler receives this service and the new looper, so every message below runs on
            // the "MQTT" thread, not the main thread.
            handler = new MessageDispatchHandler(this, looper, 3);
        }

        // Under START_STICKY the system may restart the service with a null intent; then no
        // message is sent.
        if ((intent != null) && (handler != null)) {
            String action = intent.getAction();
            // Action strings map to message codes: START 0, CHANGE_TOPIC 1, NETWORK_AVAILABLE 2,
            // NETWORK_NOT_AVAILABLE 3, BOOT 4, DESTORY 5; any other action is ignored.
            if ("MQTT.START".equals(action)) {
                handler.sendEmptyMessage(0);
            } else if ("MQTT.CHANGE_TOPIC".equals(action)) {
                handler.sendEmptyMessage(1);
            } else if ("MQTT.NETWORK_AVAILABLE".equals(action)) {
                handler.sendEmptyMessage(2);
            } else if ("MQTT.NETWORK_NOT_AVAILABLE".equals(action)) {
                handler.sendEmptyMessage(3);
            } else if ("MQTT_BOOT".equals(action)) {
                handler.sendEmptyMessage(4);
            } else if ("MQTT_DESTORY".equals(action)) {
                handler.sendEmptyMessage(5);
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleanup only runs when the counter reaches zero; onCreate increments it.
        instanceCount--;
        if (instanceCount == 0) {
            // Teardown order: cancel the timer, clear IS_MQTT_START so boot and topic helpers stop
            // acting, then disconnect, then ask for a restart unless shutdown turned autoRestart
            // off.
            if (mqttStarted) {
                if (timer != null) {
                    timer.cancel();
                }
                PrefEdits.putBoolean(MqttPreferences.getInstance(getApplicationContext()).preferences, "IS_MQTT_START", false);
                mqttStarted = false;
                disconnect();
                if (autoRestart) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(this, MQTTService.class);
                        intent.setAction("MQTT.START");
                        MQTTService.launchService();
                    } catch (Exception e) {
                    }
                }
            }
            // The looper thread is released whether or not MQTT was started.
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public final void connect() {
        synchronized (lock) {
            // Returns at once if a client exists and reports connected, so repeated START messages
            // are cheap.
            if ((connection != null) && (connection.client != null)
                    && connection.client.isConnected()) {
                return;
            }

            String userId = AppPreferences2.getUserId();
            if ((userId == null) || ("".equals(userId))) {
                return;
            }

            final String deviceId = DeviceIdProvider.getDeviceId(getApplicationContext());
            if ((deviceId == null) || ("".equals(deviceId))) {
                return;
            }

            long lastActiveTime = MqttPreferences.getInstance(getApplicationContext())
                    .preferences.getLong("LAST_QUIT_APP_TIME", 0L);
            long expireHours = MqttPreferences.getInstance(getApplicationContext())
                    .preferences.getInt("MQTT_EXPIRE_HOURS", 0);

            // A stored value of 0 means "unset" and falls back to 2160 hours (90 days), which is
            // 2160 × 3,600,000 = 7,776,000,000 ms.
            if (0 == expireHours) {
                expireHours = 2160L;
            }
            long expire = (expireHours * 1000L * 60L * 60L);
            long currTime = System.currentTimeMillis();

            // Shuts down and notifies the server only when a quit time was recorded, the time
            // since then is at least the expiry, and the app is not active. A quit time of 0 never
            // expires.
            if (((0 != lastActiveTime) && (currTime - lastActiveTime >= expire))
                    && !MPlusApplication.isMessagePlusActive()) {
                shutdown(true);
                return;
            }

            // Reset the retry count every 30 minutes
            long lastInterval = MqttPreferences.getInstance(getApplicationContext())
                    .preferences.getLong("MQTT_LAST_CONNECT_INTERVAL_START_TIME", 0L);
            // 30 minutes is 1,800,000 ms. Outside the current window, the window restarts and
            // retryCount returns to 1. Inside it, connect gives up once retryCount exceeds
            // maxAttempts × 3 (6 with the default 2).
            long timeInterval = 1000 * 60 * 30;
            long now = System.currentTimeMillis();

            if ((now - lastInterval) > timeInterval) {
                SharedPreferences.Editor edit = MqttPreferences.getInstance(getApplicationContext()).preferences.edit();
                edit.putLong("MQTT_LAST_CONNECT_INTERVAL_START_TIME", now);
                edit.apply();
                retryCount = 1;
            } else {
                if (retryCount > maxAttempts * 3) {
                    return;
                }
            }

            // clientId
            StringBuilder clientId = new StringBuilder();
            clientId.append(userId);
            String imei = AppPreferences2.getImei();
            // Adds the last 9 characters of an IMEI that has at least 15; for a 15-character IMEI
            // that is substring(6, 15). Shorter or empty IMEIs leave the client id as the bare
            // user id.
            if (!TextUtils.isEmpty(imei) && imei.length() >= 15) {
                try {
                    imei = imei.substring(imei.length() - 9, imei.length());
                    clientId.append(imei);
                } catch (Exception e) {
                }
            }

            String hosts = MqttPreferences.getInstance(getApplicationContext()).preferences.getString("MQTT_HOSTS", null);
            // A lone "," is rejected too, because ",".split(",") gives an empty array and index 0
            // would throw.
            if ((hosts == null) || ("".equals(hosts)) || (",".equals(hosts))) {
                return;
            }

            // Only the first entry of the comma-separated list is used; "a,b" yields "a".
            host = hosts.split(",")[0];

            int i = 0;
            // Makes at most maxAttempts tries per call; the finally block counts every try,
            // whatever it throws.
            while (i < maxAttempts) {
                try {
                    try {
                        // 重新連線則需靜默等待8秒
                        long sleepTime = ((retryCount - 1) * 8000L);
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException ex) {
                        }

                        System.currentTimeMillis();
                        // Building MqttHandler is where connecting can fail with MqttException;
                        // everything after it in this block runs only on success.
                        connection = new MqttHandler(this, host, clientId.toString(), deviceId);

                        SharedPreferences.Editor edit = MqttPreferences.getInstance(getApplicationContext()).preferences.edit();
                        edit.putBoolean("IS_MQTT_START", true);
                        edit.apply();

                        mqttStarted = true;

                        // Records the host that connected as the master host, then resets
                        // retryCount and leaves the loop.
                        PrefEdits.putString(MqttPreferences.getInstance(getApplicationContext()).preferences, "MQTT_LAST_MASTER_HOST", host);

                        this.retryCount = 1;
                        break;
                    } catch (MqttException e) {
                        AppLogger.logInfo("failed", e.getMessage());
                        // mqttStarted is only true after an earlier success. On the last try of a
                        // reconnect, the old connection and host are dropped so later calls start
                        // fresh.
                        if (mqttStarted) {
                            // 靜默重試超過一定次數須重連
                            if (i == maxAttempts - 1) {
                                connection = null;
                                host = null;
                            }
                        }
                        this.retryCount++;
                    }
                } catch (Exception e) {

                } finally {
                    i++;
                }
            }
        }
    }

    /**
     * Calls Paho's disconnect with a quiesce timeout of 0 ms, so in-flight work is not waited for.
     * connection is cleared even if the disconnect throws.
     */
    public final void disconnect() {
        if (connection != null) {
            AppLogger.logInfo("disconnect", "");
            try {
                MqttClient client = connection.client;
                if (client != null) {
                    client.disconnect(0L);
                }
            } catch (MqttException e) {
            }
            connection = null;
        }
    }

    public final void shutdown(boolean isNeedNotifyServer) {
        // When notifying, and only if hosts are stored, tells the server to release this user's
        // MQTT server, clears MQTT_HOSTS and resets MQTT_LAST_QUERY_STATUS_START_TIME to 0.
        if (isNeedNotifyServer && !TextUtils
                .isEmpty(MqttPreferences.getInstance(getApplicationContext()).preferences.getString("MQTT_HOSTS", null))) {
            ApiProcessor.releaseMqttServer(AppPreferences2.getUserId(), AppPreferences2.getLastAppVersion());
            SharedPreferences.Editor edit = MqttPreferences.getInstance(getApplicationContext()).preferences.edit();
            edit.putString("MQTT_HOSTS", null);
            edit.apply();
            SharedPreferences.Editor edit2 = MqttPreferences.getInstance(getApplicationContext()).preferences.edit();
            edit2.putLong("MQTT_LAST_QUERY_STATUS_START_TIME", 0L);
            edit2.apply();
        }
        // Turning off autoRestart before stopSelf keeps onDestroy from asking for a new START.
        autoRestart = false;
        stopSelf();
    }

    public final SSLSocketFactory createSslSocketFactory()
            throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
            InvalidKeySpecException {
        // load CA certificate
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate ca;
        // Requires downloadCertificates to have set caCert, clientCert and clientKey; a null array
        // makes ByteArrayInputStream throw before any TLS setup.
        InputStream caInput = new BufferedInputStream(new ByteArrayInputStream(this.caCert));
        try {
            ca = cf.generateCertificate(caInput);
            Objects.toString(((X509Certificate) ca).getSubjectDN());
        } finally {
            caInput.close();
        }

        // load client certificate
        Certificate clientCert;
        InputStream clientCertInput = new BufferedInputStream(
                new ByteArrayInputStream(this.clientCert));
        try {
            clientCert = cf.generateCertificate(clientCertInput);
            Objects.toString(((X509Certificate) clientCert).getSubjectDN());
        } finally {
            clientCertInput.close();
        }

        // load client private key
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The key bytes must be DER-encoded PKCS#8 for an RSA key; other formats fail here with
        // InvalidKeySpecException.
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(this.clientKey);
        PrivateKey clientKey = keyFactory.generatePrivate(pKCS8EncodedKeySpec);

        // CA certificate is used to authenticate server
        KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
        caKs.load(null, null);
        // The trust store holds only this CA, so the server's chain must lead to it.
        caKs.setCertificateEntry("ca-certificate", ca);
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(caKs);

        // Only the first element of the resource array is used; it must exist, or indexing throws.
        String[] ca_password = getResources().getStringArray(R.array.mqtt_ca_pwd);

        // client key and certificates are sent to server so it can authenticate
        // us
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        ks.setCertificateEntry("certificate", clientCert);
        // The same password protects the key entry and initializes the KeyManagerFactory; the two
        // must match, or the key cannot be recovered.
        ks.setKeyEntry("private-key", clientKey, ca_password[0].toCharArray(),
                new Certificate[]{clientCert});
        KeyManagerFactory kmf = KeyManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, ca_password[0].toCharArray());

        // finally, create SSL socket factory
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // Pairs the client key manager with the CA-only trust manager; the null SecureRandom lets
        // the platform choose its default source.
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        return context.getSocketFactory();
    }

    public final void downloadCertificates(final String certZipFilePath) {
        try (ZipFile archiveFile = new ZipFile(certZipFilePath)) {

            boolean isValidZip = true;

            try {
                // Probes the archive; if size() throws, the method returns without extracting.
                archiveFile.size();
            } catch (Exception e) {
                isValidZip = false;
            }

            if (!isValidZip) {
                return;
            }

            List<?> entry = Collections.list(archiveFile.entries());
            for (int i = 0; i < entry.size(); i++) {
                ZipEntry zipEntry = (ZipEntry) entry.get(i);
                if (zipEntry != null) {
                    String filename = zipEntry.getName();
                    String savePath = getFilesDir() + File.separator + filename;
                    File file = new File(savePath);
                    // Skip entries that would be written outside the files directory
                    if (!file.getCanonicalPath().startsWith(getFilesDir().getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }

                    File parent = file.getParentFile();

                    // Entries may come without directory entries, so missing parents are created
                    // before writing.
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    // Streams are closed whether copying succeeds or fails.
                    try (InputStream get = archiveFile.getInputStream(zipEntry);
                         OutputStream os = new FileOutputStream(file)) {
                        byte[] buf = new byte[4096];
                        int len;
                        // Copies in 4096-byte chunks until read returns -1.
                        while ((len = get.read(buf, 0, 4096)) != -1) {
                            os.write(buf, 0, len);
                        }
                    }
                    FileUtils.applyFileAttributes(zipEntry, file);

                    //解完放到相對應的變數
                    String CA_path = "mqtt" + File.separator + "serverca.crt";
                    String Client_path = "mqtt" + File.separator + "client.crt";
                    String Client_key_path = "mqtt" + File.separator + "client_key.der";

                    // Entry names must equal, for example, "mqtt/serverca.crt" built with
                    // File.separator. Each match overwrites the field with the extracted file's
                    // bytes; other entries are extracted but not loaded.
                    if (CA_path.equals(filename)) {
                        caCert = readFileBytes(file);
                    } else if (Client_path.equals(filename)) {
                        clientCert = readFileBytes(file);
                    } else if (Client_key_path.equals(filename)) {
                        clientKey = readFileBytes(file);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static byte[] readFileBytes(File file) {
        // Files over Integer.MAX_VALUE bytes cannot fit in one array and are rejected with a
        // RuntimeException.
        if (file.length() > Integer.MAX_VALUE)
            throw new RuntimeException(
                    "Unsupported operation, file " + file.getAbsolutePath() + " is too big");

        byte[] buffer = new byte[(int) file.length()];
        InputStream ios = null;
        try {
            ios = new FileInputStream(file);
            // Read errors are swallowed; the buffer sized to the file length is returned anyway,
            // and any bytes not read stay zero.
            ios.read(buffer);
        } catch (Exception e) {
        } finally {
            try {
                if (ios != null)
                    ios.close();
            } catch (Exception e) {
            }
        }
        return buffer;
    }
}
