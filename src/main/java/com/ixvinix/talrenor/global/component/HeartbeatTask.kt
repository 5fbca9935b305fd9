package com.ixvinix.talrenor.global.component

import java.util.TimerTask

/**
 * TcpWorker schedules this after every read, every 30 s: while nothing more has arrived it pings
 * the chat server, and after two pings without an answer it closes the socket so that the worker
 * connects again.
 */
class HeartbeatTask(val worker: TcpWorker, val lastReceiveTime: Long) : TimerTask() {

    override fun run() {
        if (worker.lastReceiveTime != lastReceiveTime) {
            cancel()
            return
        }
        if (worker.retryCount >= 2) {
            cancel()
            worker.connectionState = TcpWorker.DISCONNECTED
            DynamicData.isLoginDs = false
            worker.closeSocket()
            return
        }
        worker.retryCount++
        worker.sendPacket(5, worker.pingBytes)
    }
}
