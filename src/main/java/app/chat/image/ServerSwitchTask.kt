/*
 * Timer callback with two behaviours. While the app is not active, it drops a pending entry and
 * disconnects a MessageManager. While the app is active and DynamicData.isLoginDs is false, it
 * advances the saved TCP port to the next entry of ServerUrls.ports[0], drops the pending entry
 * and closes the receiver socket.
 */
package app.chat.image

import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.AppPreferences2
import app.webrtc.listener.OneShotTaskThread
import java.util.TimerTask

/**
 * TimerTask whose target type depends on type. For 0, target is a OneShotTaskThread whose payload
 * is a MessageManager; for any other value, target is a MessageManager itself.
 */
class ServerSwitchTask (val target: Any?, val key: String, val type: Int) : TimerTask() {
    override fun run() {
        when(type){

            0 ->{
                val thread= target as OneShotTaskThread
                try {
                    // While the app is active, this branch does nothing.
                    if (!MPlusApplication.isMessagePlusActive()) {
                        (thread.payload  as MessageManager).removePending(key)
                        (thread.payload  as MessageManager).disconnect()
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            else ->{
                val msgManager=target as MessageManager
                try {
                    if (!DynamicData.isLoginDs && MPlusApplication.isMessagePlusActive()) {
                        // Single-element arrays hold the current and next port. If the saved port
                        // is not in the cycle, index keeps the current port and that same value is
                        // saved again.
                        val selected = intArrayOf(AppPreferences2.getTcpPort())
                        val index = intArrayOf(selected[0])

                        val cycle = ServerUrls.ports[0]

                        // advance to the entry that follows the current one, wrapping around
                        for (itemName in cycle.indices) {
                            // Example: with three ports and the saved one at index 2, (2 + 1) % 3
                            // = 0 selects the first. If a port appears twice, the last match wins.
                            if (selected[0] == cycle[itemName]) {
                                index[0] = cycle[(itemName + 1) % cycle.size]
                            }
                        }
                        AppPreferences2.setTcpPort(index[0])
                        DynamicData.isLoginDs = false
                        msgManager.removePending(key)
                        // A null receiverThread skips the close.
                        if (msgManager.receiverThread!= null) {
                            msgManager.receiverThread!!.closeSocket()
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }

    }
}
