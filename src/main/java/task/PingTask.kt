package task

import com.talrenor.MQTTService
import java.util.TimerTask

/**
 * MqttHandler schedules this every 5 minutes: the MQTT client keeps no keep-alive of its own
 * (its interval is 0), so a connection found dropped is reported to the service's handler, which
 * connects again (message 6, as for a lost connection).
 */
class PingTask(val service: MQTTService, val kind: Int) : TimerTask() {

    override fun run() {
        val connection = service.connection
        if (connection == null || !connection.client.isConnected) {
            service.handler?.sendEmptyMessage(6)
        }
    }
}
