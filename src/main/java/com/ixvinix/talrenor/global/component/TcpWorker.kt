/*
 * Runs one background thread that keeps a TCP connection to the DS server, logs in, reads
 * length-prefixed frames, decodes them and hands each message to the MessageManager's thread
 * pools. Connecting goes through connectWithRetry, which walks the configured ports with growing
 * delays, and connectSocket, which makes up to three socket attempts on the current port. Outgoing
 * data goes through sendMessage, sendPacket and bufferWrite, all serialized on writeLock; the
 * reader loop in run answers pings and reschedules a heartbeat timer on every frame. Connection
 * status is shared through connectionState and the global DynamicData.isLoginDs flag, which the
 * read loop and the catch blocks reset so that the next pass of run reconnects and logs in again.
 * isRunning must be set true before start(), and it is recomputed after each pass from the app's
 * active state and the presence of a manager.
 */
package com.ixvinix.talrenor.global.component

import android.content.Context
import android.os.Process
import android.text.TextUtils
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.ui.chatroom.component.AttachmentDownloader
import files.FileUtils
import app.chat.image.MessageManager
import app.chat.image.MultiMsgTask
import app.chat.image.SendFlags
import app.chat.image.TcpObject
import util.ListUtils
import ui.ViewUtils
import app.util.AppUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Timer
import kotlin.math.pow

/**
 * TCP 訊息收發工作執行緒。
 * 負責與 DS 伺服器建立 Socket 連線、接收/發送封包，
 * 並透過 MessageManager 將訊息分派至對應的 handler。
 *
 * @property contextRef 弱參考持有的 Context
 * @property manager 訊息管理器，負責分派接收到的訊息
 * @property connectionState 目前連線狀態：CONNECTING / DISCONNECTED / CONNECTED
 * @property heartbeatTimer 心跳計時器，每次收到資料後重新排程
 */
class TcpWorker(context: Context?, var host: String, var manager: MessageManager?) :
  Thread() {

  /**
   * Replaced on every attempt in connectSocket; closeSocket shuts it down but keeps the reference,
   * so readiness is judged by isSocketReady's flags rather than by null.
   */
  var socket: Socket? = null
  var inputStream: InputStream? = null
  var outputStream: OutputStream? = null
  /**
   * Five-byte control frames sent raw, without header or encoding; the reader compares every
   * 5-byte header against these same texts and answers a ping with ackBytes.
   */
  val ackBytes = "@ack?".toByteArray()
  val pingBytes = "@ping".toByteArray()
  /**
   * Stamped when each frame header arrives and passed to the new HeartbeatTask so it knows when
   * data was last seen.
   */
  var lastReceiveTime: Long = 0
  var heartbeatTimer: Timer? = null
  /**
   * isUploaded is true only while a send is in progress, and a finally block clears it; isSaved
   * turns true after any bufferWrite flush succeeds.
   */
  private val state = SendFlags()
  /**
   * Left false by init, and run returns at once on a false value, so a caller has to set it true
   * before start().
   */
  var isRunning: Boolean = false
  var retryCount = 0
  @JvmField
  var connectionState = DISCONNECTED
  val contextRef: WeakReference<Context> = WeakReference(context)
  /**
   * socketLock guards only closeSocket; writeLock serializes every write, and because JVM monitors
   * are reentrant, sendMessage can call sendPacket and bufferWrite while it already holds the
   * lock.
   */
  val socketLock = Any()
  val writeLock = Any()

  init {
    this.state.isUploaded = false
    this.state.isSaved = false
    this.isRunning = false
    this.connectionState = DISCONNECTED
    this.name = "M+ TcpWorker"
    // Rewrites one server domain inside host to another before any socket is opened, so every
    // later connect uses the rewritten name.
    if (!TextUtils.isEmpty(host) && host.contains("tfn.net.tw")) {
      host = host.replace("tfn.net.tw", "talrenor.com")
    }
    // Clearing the login flag makes the first pass of run connect and log in.
    DynamicData.isLoginDs = false
  }

  /** 安全關閉 Socket 的輸入/輸出串流與連線本身。 */
  fun closeSocket() {
    // Cancels the heartbeat first so no timer task runs against a socket that is being torn down.
    synchronized(socketLock) {
      heartbeatTimer?.cancel()
      val socket = socket
      if (socket != null) {
        // Each shutdown step has its own try, so a failing shutdownInput still lets shutdownOutput
        // and close run.
        try {
          if (!socket.isInputShutdown) {
            socket.shutdownInput()
          }
        } catch (shutdownInputEx: Exception) {
          LogUtil.logError(shutdownInputEx.message + " shutdownInput ")
        }
        try {
          if (!socket.isOutputShutdown) {
            socket.shutdownOutput()
          }
        } catch (shutdownOutputEx: Exception) {
          LogUtil.logError(shutdownOutputEx.message + " shutdownOutput ")
        }
        try {
          if (!socket.isClosed) {
            socket.close()
          }
        } catch (closeEx: Exception) {
          LogUtil.logError(closeEx.message + " socket close")
        }
      }
    }
  }

  /** 依序嘗試連線，失敗時以遞增的間隔等待後切換到下一個 port。 */
  fun connectWithRetry(): Boolean {
    val portGroups = ServerUrls.ports
    try {
      AppLogger.logMessage("DS", "start connect")
      this.retryCount = 0
      // Any previous socket is torn down before new attempts, so a reconnect never leaves the old
      // connection open.
      closeSocket()
      // Makes one pass per entry of the first port group; an empty group means no attempt is made
      // and the method reports failure.
      for (group in portGroups[0].indices) {
        val baseUrl = ServerUrls.getBaseUrl()
        val context = contextRef.get()
        // Gives up without trying when waitUntilAppVisible returns false; a null context skips
        // this check and still connects.
        if (context != null && !AppUtils.waitUntilAppVisible(context)) {
          connectionState = DISCONNECTED
          DynamicData.isLoginDs = false
          AppLogger.logMessage("DS", "no network")
          return false
        }
        connectionState = CONNECTING
        // connectSocket itself tries up to three times, so every pass can make three socket
        // attempts before moving on.
        if (connectSocket()) {
          connectionState = CONNECTED
          return true
        }
        if (!isRunning) {
          break
        }
        // The wait doubles with each pass: 2000 ms after the first failure, 4000 ms after the
        // second, 8000 ms after the third.
        val retryDelay = (2.0.pow((group + 1).toDouble()) * 1000.0).toInt().toLong()
        try {
          sleep(retryDelay)
        } catch (sleepEx: Exception) {
          val dateFormat = LogUtil.logDateFormat
        }
        val currentPort = AppPreferences2.getTcpPort()
        var nextPort = currentPort
        // Picks the entry after the current port, wrapping to the start; with ports [a, b, c] and
        // current c the next is a. A port not in the list stays unchanged.
        for ((idx, port) in portGroups[0].withIndex()) {
          if (currentPort == port) {
            nextPort = portGroups[0][(idx + 1) % portGroups[0].size]
          }
        }
        AppPreferences2.setTcpPort(nextPort)
        AppLogger.logMessage("DS", "change port $nextPort")
      }
    } catch (connectEx: Exception) {
    }
    // Reached when every port failed, when isRunning turned false, or when an exception escaped;
    // the state is marked disconnected and the friends list is notified.
    connectionState = DISCONNECTED
    DynamicData.isLoginDs = false
    contextRef.get()?.let { ctx ->
      AppUtils.notifyFriendsList(ctx, 206, null, true)
    }
    return false
  }

  /** 嘗試建立 Socket 連線（最多重試 2 次），成功後初始化串流。 */
  fun connectSocket(): Boolean {
    // Three attempts (i = 0, 1, 2) on the current port, with a one-second pause after each
    // failure.
    for (i in 0..2) {
      try {
        val nm = manager
        if (nm != null) {
          LogUtil.logDebug("NetworkManager", "onStartConnect")
          val trace = ViewUtils.createTrace("DS")
          nm.networkTrace = trace
          trace.start()
          FileUtils.putTraceInfo(trace)
        }
        // When the worker has been stopped, it leaves the loop without connecting and returns
        // false.
        if (isRunning) {
          val s = Socket()
          socket = s
          s.apply {
            keepAlive = true
            reuseAddress = true
            setSoLinger(false, 0)
            // Reads block for at most 60 seconds; a timeout throws inside run's read loop and is
            // handled there as a disconnect.
            soTimeout = 60000
            tcpNoDelay = true
          }
          val port = AppPreferences2.getTcpPort()
          val inetSocketAddress = InetSocketAddress(host, port)
          // Connecting is bounded to 5 seconds, so one pass of connectWithRetry costs at most
          // about 18 seconds of connect and pause time plus the backoff.
          s.connect(inetSocketAddress, 5000)
          inputStream = s.getInputStream()
          outputStream = s.getOutputStream()
          return true
        }
        break
      } catch (connectEx: Exception) {
        // A failed attempt is reported on its own thread, and any open network trace is closed
        // with the error so it is not left running.
        val port = AppPreferences2.getTcpPort()
        val exception = connectEx.toString()
        val timestampFormat = AppLogger.timestampFormat
        DsConnectionFailReporter(host, port, exception).start()
        val nm = manager
        if (nm != null) {
          LogUtil.logDebug("NetworkManager", "onConnectError")
          val trace = nm.networkTrace
          if (trace != null) {
            FileUtils.putTraceError(trace, connectEx)
            trace.stop()
            nm.networkTrace = null
          }
        }
        try {
          sleep(1000)
        } catch (sleepEx: Exception) {
          val dateFormat = LogUtil.logDateFormat
        }
      }
    }
    return false
  }

  /**
   * Used as the read-loop guard and before replying to pings; every socket flag and both streams
   * must be usable.
   */
  fun isSocketReady(): Boolean {
    val s = socket ?: return false
    return s.isConnected && !s.isClosed && !s.isInputShutdown && !s.isOutputShutdown && outputStream != null && inputStream != null
  }

  /**
   * Login runs on the manager's large pool so the reader thread can go straight on to reading the
   * server's reply.
   */
  fun notifyConnected() {
    contextRef.get()?.let { ctx ->
      manager?.let { nm ->
        nm.largePool.execute { nm.login() }
      }
    }
  }

  /**
   * Hands the disconnect handling to the large pool; nothing is queued when the context has been
   * collected or there is no manager.
   */
  fun notifyDisconnected() {
    contextRef.get()?.let { ctx ->
      manager?.let { nm ->
        LogUtil.logDebug("NetworkManager", "onDisConnect")
        nm.largePool.execute(DeferredTaskRunnable(17, nm, ctx))
      }
    }
  }

  /**
   * Tells the open chat room fragment, if there is one, that a send for the current room has made
   * progress; errors are swallowed so upload loops carry on.
   */
  fun notifyMediaChanged() {
    try {
      contextRef.get()?.let { ctx ->
        manager?.let { nm ->
          LogUtil.logDebug("NetworkManager", "onSendMediaChange")
          val listener = nm.chatRoomFragment
          if (listener != null) {
            listener.onSendNotify(ChatRoomPreferences.getInstance(ctx).currentChatRoomId, null)
          }
        }
      }
    } catch (e: Exception) {
    }
  }

  /** 準備封包並透過 Socket 輸出串流送出。 */
  fun sendPacket(payloadLen: Int, payload: ByteArray) {
    // Holding writeLock keeps this frame's header and body next to each other on the stream, with
    // no other writer's bytes between them.
    synchronized(writeLock) {
      try {
        state.isUploaded = true
        val socket = socket
        if (socket == null || socket.isOutputShutdown) {
          throw IOException()
        }
        if (outputStream != null) {
          // Five-byte payloads are the @ack?/@ping control frames, which the reader matches as
          // bare headers, so they go out without a header or encoding.
          if (payload.size == 5) {
            bufferWrite(payloadLen, payload)
          } else {
            val smsg = ByteArray(payload.size)
            // The frame becomes a 5-byte header built from the payload size and then the encoded
            // body; encode returns how many bytes of smsg to write.
            val shead = ListUtils.buildHeader(payload.size)
            val send = ListUtils.encode(payload, smsg, shead)
            bufferWrite(5, shead)
            bufferWrite(send, smsg)
          }
        } else {
          LogUtil.logDateFormat
        }
      } catch (ioEx: IOException) {
        ioEx.message
      } finally {
        state.isUploaded = false
      }
    }
  }

  /** 將 TcpObject 的資料透過 Socket 送出，需要時會附帶檔案內容分段送出。 */
  fun sendMessage(msg: TcpObject) {
    synchronized(writeLock) {
      AppLogger.logFull(
        "S",
        msg.messageId,
        msg.chatType,
        msg.groupId,
        msg.action,
        null
      )
      try {
        this.state.isSaved = false
        this.state.isUploaded = true
        val mdata = msg.type
        // A message with an empty type sends nothing at all.
        if (TextUtils.isEmpty(mdata)) {
        } else if (msg.chatType == "@gift?" || msg.chatType == "@audio?" ||
          msg.chatType == "@image?" || msg.chatType == "@headshot?" ||
          msg.chatType == "@location?"
        ) {
          val seq = msg.messageId
          val isHeadshot = msg.chatType == "@headshot?"
          var fis: FileInputStream? = null
          if (isHeadshot) {
            val lenMdata = mdata.length
            val mdataByte = mdata.toByteArray()
            // Here expireTime carries the file length, so 100 metadata bytes plus an expireTime of
            // 2048 give a 2148-byte frame holding metadata and then the file bytes read from
            // location.
            val size = (mdataByte.size + msg.expireTime).toInt()
            val smsg = ByteArray(size)
            var index = 0
            val copy = ByteArray(size)
            while (index < mdataByte.size) {
              copy[index] = mdataByte[index]
              index++
            }
            val fileLength = msg.expireTime.toInt()
            val fdata = ByteArray(fileLength)
            fis = FileInputStream(msg.location)
            fis.read(fdata)
            try {
              var k = 0
              while (k < fileLength) {
                copy[index] = fdata[k]
                index++
                k++
              }
            } catch (ex: ArrayIndexOutOfBoundsException) {
              val dateFormat = LogUtil.logDateFormat
            }
            val head = ListUtils.buildHeader(size)
            val sendLen = ListUtils.encode(copy, smsg, head)
            bufferWrite(5, head)
            bufferWrite(sendLen, smsg)
            fis.close()
          } else if (msg.chatType == "@image?" || msg.chatType == "@location?" ||
            msg.chatType == "@audio?" || msg.chatType == "@gift?"
          ) {
            val lenMdata = mdata.length
            val file = File(msg.location)
            val mdataByte = mdata.toByteArray()
            // A pay flag other than blank or N, or an audio or gift type, keeps the file out of
            // the frame and registers attachLength as the total; otherwise the file is inlined and
            // the total is attachLength plus expireTime.
            val size = if (!AppUtils.isBlank(msg.payFlag) && msg.payFlag != "N" || msg.chatType == "@audio?" ||
              msg.chatType == "@gift?"
            ) {
              AttachmentDownloader.getInstance()
                .setTotalLength(seq, msg.attachLength.toLong(), 0)
              mdataByte.size
            } else {
              AttachmentDownloader.getInstance().setTotalLength(
                seq,
                (msg.attachLength + msg.expireTime).toLong(),
                0
              )
              (mdataByte.size + file.length()).toInt()
            }
            val smsg = ByteArray(size)
            var index = 0
            val copy = ByteArray(size)
            while (index < mdataByte.size) {
              copy[index] = mdataByte[index]
              index++
            }
            // The file is copied in only when the branch above sized the frame larger than the
            // metadata.
            if (file.length() > 0 && size > mdataByte.size) {
              val fileLength = file.length().toInt()
              val fdata = ByteArray(fileLength)
              fis = FileInputStream(msg.location)
              fis.read(fdata)
              for (k in 0 until fileLength) {
                copy[index] = fdata[k]
                index++
              }
            }
            val head = ListUtils.buildHeader(size)
            val sendLen = ListUtils.encode(copy, smsg, head)
            bufferWrite(5, head)
            bufferWrite(sendLen, smsg)
            fis?.close()
          }
          // After the frame, every type except location also streams the file at sentTime raw in
          // 1024-byte chunks, without a header or encoding.
          if (msg.chatType != "@location?") {
            val path = msg.sentTime
            val bytes = ByteArray(1024)
            var attachmentInput: FileInputStream? = null
            try {
              fis?.close()
              attachmentInput = FileInputStream(path)
              var len: Int
              var total = 0
              var c = 0
              while (attachmentInput.read(bytes).also { len = it } != -1) {
                if (!isHeadshot) {
                  total += len
                  AttachmentDownloader.getInstance().setNowLength(seq, total.toLong())
                }
                bufferWrite(len, bytes)
                ++c
                // Progress is announced every 20 chunks and once at the end, not on every chunk;
                // headshot sends never report progress.
                if (c % 20 == 0 && !isHeadshot) {
                  notifyMediaChanged()
                }
              }
              if (!isHeadshot) {
                notifyMediaChanged()
              }
              attachmentInput.close()
            } catch (ex: Exception) {
              if (attachmentInput != null) {
                fis = attachmentInput
              }
              try {
                fis?.close()
              } catch (ex: Exception) {
                ex.message
              }
            } catch (th: Throwable) {
              if (attachmentInput != null) {
                fis = attachmentInput
              }
              try {
                fis?.close()
              } catch (ex: Exception) {
              }
              throw th
            }
          } else {
            notifyMediaChanged()
          }
        } else {
          // Plain types are sent as a single framed packet of the type text's bytes.
          val socketBuf = mdata.toByteArray()
          sendPacket(socketBuf.size, socketBuf)
        }
      } catch (e: Exception) {
        e.message
      } finally {
        this.state.isUploaded = false
      }
    }
  }

  /** 重試寫入位元組（最多 3 次），每次失敗後 sleep 500 毫秒。 */
  fun bufferWrite(length: Int, buf: ByteArray) {
    synchronized(writeLock) {
      // Without an output stream, the write is skipped silently and no exception is thrown.
      val os = outputStream ?: return
      // Three tries with a 500 ms pause after each failure, so a dead stream holds writeLock for
      // about 1.5 seconds before failing.
      for (i in 0..2) {
        try {
          os.write(buf, 0, length)
          os.flush()
          state.isSaved = true
          return
        } catch (e: Exception) {
          try {
            sleep(500)
          } catch (ex: InterruptedException) {
            ex.message
          }
        }
      }
      // Thrown only after all three tries failed; callers such as sendPacket and sendMessage catch
      // it.
      throw IOException()
    }
  }

  /** Worker 執行緒主迴圈：持續讀取 Socket 資料、分派訊息、處理重連。 */
  override fun run() {
    // On Android, lower values mean higher priority, so -1 runs this thread slightly ahead of the
    // default 0.
    Process.setThreadPriority(Process.myTid(), -1)
    while (true) {
      // A stopped worker disconnects through the manager, when the context is still alive, and
      // ends the thread.
      if (!isRunning) {
        val ctx = contextRef.get()
        if (ctx != null) {
          manager?.let { nm ->
            LogUtil.logDebug("NetworkManager", "onTerminated")
            nm.disconnect()
          }
        }
        return
      }
      try {
        // Already connected but not logged in means only login is needed; otherwise the socket is
        // reconnected first.
        if (!DynamicData.isLoginDs) {
          if (connectionState == CONNECTED) {
            notifyConnected()
          } else if (connectWithRetry()) {
            notifyConnected()
          }
        }
        // With no usable socket and no login, it waits 5 seconds before the next pass.
        if (!isSocketReady() && !DynamicData.isLoginDs) {
          sleep(5000)
          continue
        }
        while (isSocketReady()) {
          val fullHeader = ByteArray(5)
          try {
            // A single end-of-stream is retried after 500 ms, and a second one ends the read loop
            // as a disconnect.
            var firstRead = inputStream!!.read(fullHeader, 0, 5)
            if (firstRead == -1) {
              sleep(500)
              firstRead = inputStream!!.read(fullHeader, 0, 5)
              if (firstRead == -1) {
                connectionState = DISCONNECTED
                DynamicData.isLoginDs = false
                break
              }
            }
            try {
              lastReceiveTime = System.currentTimeMillis()
              // Every frame replaces the heartbeat with a new timer that first fires 30 s later
              // and then every 30 s, so the heartbeat only runs while the line is quiet.
              heartbeatTimer?.cancel()
              retryCount = 0
              Timer().apply {
                heartbeatTimer = this
                schedule(HeartbeatTask(this@TcpWorker, lastReceiveTime), 30000, 30000)
              }
            } catch (hbEx: Exception) {
            }
            var actuallyRead = firstRead
            // A short first read is topped up until all five header bytes have arrived.
            while (actuallyRead < 5) {
              actuallyRead += inputStream!!.read(fullHeader, actuallyRead, 5 - actuallyRead)
            }
            val headerStr = String(fullHeader, 0, actuallyRead)
            // Acks need no action, and pings are answered with an ack frame.
            if ("@ack?" == headerStr) {
            } else if ("@ping" == headerStr) {
              try {
                if (isSocketReady()) {
                  sendPacket(5, ackBytes)
                }
              } catch (ex: Exception) {
                ex.message
              }
            } else {
              // 由 5 位元組標頭解出資料長度（每個位元組代表一位十進位數字）
              val maskedHead = ShortArray(5)
              // (v shl 5) and 224 only sets bits 5–7, and the trailing and 15 (infix operators
              // bind left to right) clears them, so each digit is bits 3–6 of the unsigned byte:
              // 40 gives (40 shr 3) and 15 = 5.
              for (i in 0..4) {
                if (fullHeader[i].toInt() < 0) {
                  maskedHead[i] = (128 or (fullHeader[i].toInt() and 127)).toShort()
                } else {
                  maskedHead[i] = fullHeader[i].toShort()
                }
                maskedHead[i] =
                  (((maskedHead[i].toInt() shl 5) and 224) or
                    (maskedHead[i].toInt() shr 3 and 31) and 15).toShort()
              }
              // The digits are read as a decimal number, so 0,0,1,2,3 means 123 bytes; each digit
              // can reach 15, which caps the length at 15 × 11111 = 166665.
              val payloadLen = maskedHead[0] * 10000 + maskedHead[1] * 1000 +
                maskedHead[2] * 100 + maskedHead[3] * 10 + maskedHead[4]
              val fullData = ByteArray(payloadLen)
              // A zero length marks the session as logged out and leaves the read loop, so the
              // next pass logs in again.
              if (payloadLen == 0) {
                val state = isSocketReady()
                DynamicData.isLoginDs = false
                break
              }
              var totalRead = 0
              var remaining = payloadLen
              // Keeps reading until the body is full, the stream ends, a read returns nothing, or
              // the worker is stopped.
              while (isRunning) {
                val `is` = inputStream ?: break
                val n = `is`.read(fullData, totalRead, remaining)
                if (n == -1) break
                if (n == 0) break
                totalRead += n
                remaining -= n
              }
              // A short body throws here, and the readEx handler treats it as a disconnect.
              if (remaining > 0) throw IOException()
              // 以標頭位元組與前一個位元組做 XOR 還原資料內容
              val recv5Byte = ShortArray(5)
              for (i in 0..4) {
                if (fullHeader[i].toInt() < 0) {
                  recv5Byte[i] = (128 or (fullHeader[i].toInt() and 127)).toShort()
                } else {
                  recv5Byte[i] = fullHeader[i].toShort()
                }
              }
              val unsignedPayload = ShortArray(payloadLen)
              for (i in 0 until payloadLen) {
                if (fullData[i].toInt() < 0) {
                  unsignedPayload[i] = (128 or (fullData[i].toInt() and 127)).toShort()
                } else {
                  unsignedPayload[i] = fullData[i].toShort()
                }
              }
              // Going from the end down to index 1 XORs each byte with the still-unchanged
              // previous byte: [a, b, c] becomes [a, b^a, c^b].
              for (i in payloadLen - 1 downTo 1) {
                unsignedPayload[i] = (unsignedPayload[i].toInt() xor unsignedPayload[i - 1].toInt()).toShort()
              }
              var keyIndex = 0
              // The key index cycles 0–4 over the header bytes, so the result is [a^h0, b^a^h1,
              // c^b^h2], and byte 5 reuses h0.
              for (i in 0 until payloadLen) {
                fullData[i] = (unsignedPayload[i].toInt() xor recv5Byte[keyIndex].toInt()).toByte()
                keyIndex = if (++keyIndex >= 5) 0 else keyIndex
              }
              val fullDataStr = String(fullData)
              // Batched @multimsg? payloads go to the small pool in mode 1, and all other messages
              // go to the large pool in mode 0; @accept? messages are also passed to
              // onReceiveAcceptMessage first.
              if (!fullDataStr.startsWith("@multimsg?")) {
                if (fullDataStr.startsWith("@accept?")) {
                  manager?.let { nm ->
                    nm.onReceiveAcceptMessage(fullDataStr)
                  }
                }
                contextRef.get()?.let { ctx ->
                  manager?.let { nm ->
                    LogUtil.logDebug("NetworkManager", "onReceiveMsg")
                    try {
                      nm.largePool.execute(MultiMsgTask(nm, ctx, fullDataStr, fullData, 0))
                    } catch (ex: Exception) {
                      ex.message
                    }
                  }
                }
              } else {
                contextRef.get()?.let { ctx ->
                  manager?.let { nm ->
                    LogUtil.logDebug("NetworkManager", "onReceiveMultiMsg")
                    try {
                      nm.smallPool.execute(MultiMsgTask(nm, ctx, fullDataStr, fullData, 1))
                    } catch (ex: Exception) {
                      ex.message
                    }
                  }
                }
              }
            }
          } catch (readEx: Exception) {
            // Any read or decode failure, including the 60 s socket timeout, marks the connection
            // down, queues the disconnect handling and stops the heartbeat.
            connectionState = DISCONNECTED
            DynamicData.isLoginDs = false
            notifyDisconnected()
            heartbeatTimer?.cancel()
            break
          }
        }
      } catch (connectEx: Exception) {
        connectionState = DISCONNECTED
        DynamicData.isLoginDs = false
      }
      // Re-evaluated after every pass, so an app that is no longer active, or a missing manager,
      // makes the next iteration take the shutdown path.
      if (!MPlusApplication.isMessagePlusActive() || manager == null) {
        this.isRunning = false
      } else {
        this.isRunning = true
      }
    }
  }

  companion object {
    const val CONNECTING: Int = 1
    const val DISCONNECTED: Int = 3
    const val CONNECTED: Int = 2
  }
}
