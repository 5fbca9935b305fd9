package app.messaging

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.talrenor.MQTTService

/**
 * The handler of a worker thread; kind says whose messages it runs. Kind 3 runs MQTTService's
 * connection, whose actions arrive as messages 0 to 6 (MqttHandler sends 6 when the connection is
 * lost).
 */
class MessageDispatchHandler(@JvmField val target: Any, looper: Looper, @JvmField val kind: Int) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        when (kind) {
            3 -> handleMqtt(target as MQTTService, msg.what)
        }
    }

    private fun handleMqtt(service: MQTTService, what: Int) {
        when (what) {
            // start, network back, device booted, connection lost: (re)connect
            0, 2, 4, 6 -> service.connect()
            // the push topic changed: subscribe anew
            1 -> {
                service.disconnect()
                service.connect()
            }
            3 -> service.disconnect()
            // the app leaves push over MQTT: the server is released and the service stops
            5 -> service.shutdown(true)
        }
    }
}
