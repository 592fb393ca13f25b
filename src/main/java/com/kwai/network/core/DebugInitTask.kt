/*
 * Starts an on-device HTTP debug server only once, on port 6666 bound to the loopback address. It
 * then links the server to the NeoCollector singleton so that collector events reach the server's
 * listener.
 */
package com.kwai.network.core

import android.content.Context
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket

class DebugInitTask : BaseInitTask() {
  override fun getVersion(): Int {
    return 1002010
  }

  override fun getName(): String {
    return "DebugInitTask"
  }

  override fun getErrorMessage(e: Throwable?): String {
    return "Debug Task Error " +
      "enableInitCrash:" + false + " " +
      "enableInitTaskError:" + false
  }

  override fun onInit(context: Context?) {
    AdLogger2.log("NeoDebuggerService", "start")
    if (NeoDebuggerService.server == null) {
      NeoDebuggerService.server = EmbedHttpServer(NeoCollector.getInstance(), 6666)
    }
    // The embedded debug server is started only once
    if (!NeoDebuggerService.started) {
      AdLogger2.log("NeoDebuggerService", "real started")
      val server = NeoDebuggerService.server!!
      try {
        // The socket check keeps a second server thread from starting when a socket already
        // exists.
        if (server.serverSocket == null) {
          server.serverSocket = ServerSocket(server.port, 0, InetAddress.getLoopbackAddress())
          Thread(server, "embed-http-server").start()
        }
        val collector = server.collector
        collector.debugServer = server
        collector.eventDispatcher.addListener(server.eventListener)
      } catch (e: IOException) {
        e.printStackTrace()
      }
      // This flag is set even after an IOException, so a failed bind is not retried on later init
      // calls.
      NeoDebuggerService.started = true
    }
  }
}
