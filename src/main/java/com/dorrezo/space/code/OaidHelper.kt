/*
 * Fetches the OAID through MdidSdkHelper and relays it. initOaidSdk loads the native library, sets
 * up the certificate and starts the SDK. The SDK's listener calls onOaidResult with the
 * OaidSetter, which always stores the ID in OaidHolder but forwards it only while
 * OaidHolder.pending is false. requestOaid sets pending to true and runs the ready action off the
 * main thread. The pending flag therefore decides whether a later result triggers another
 * callback.
 */
package com.dorrezo.space.code

import android.app.Application
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ExecutorManager
import com.dorrezo.space.utils.ThreadUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

object OaidHelper {
    fun requestOaid(callback: OaidReadyAction) {

        // Set first, so any listener result that arrives afterwards is only stored and not
        // forwarded again.
        OaidHolder.pending.set(true)

        // Keeps the callback's work off the main thread. On a worker thread it runs inline.
        if (ThreadUtils.isMainThread()) {
            ExecutorManager.getInstance().execute(Runnable { runCallback(callback) })
        } else {
            runCallback(callback)
        }
    }

    fun initOaidSdk(context: Application, w: OaidSetter) {
        // Reopens forwarding, so the next listener result reaches the OaidSetter.
        OaidHolder.pending.set(false)

        // A load failure is only logged, and initialisation carries on regardless.
        try {
            System.loadLibrary("msaoaidsec")
        } catch (ex: Throwable) {
            DevLog.logW("z2" + " get Oaid error: " + ex.message)
        }
        val version = MdidSdkHelper.SDK_VERSION_CODE
        // A version mismatch is only logged, and the SDK is still used.
        if (version != 20220815) {
            DevLog.logW("z2" + " SDK version not match: " + version)
        }

        // certReady is cached, so the asset is read and InitCert is called again only until one
        // call succeeds.
        if (!OaidHolder.certReady) {
            var pemCert = ""
            val assetPemCer = context.getPackageName() + ".cert.pem"  //从assets路径获取pem证书的方案
            // For package a.b this reads the asset a.b.cert.pem. If it is missing or unreadable,
            // pemCert stays empty and InitCert still runs with it.
            try {
                val `is` = context.getAssets().open(assetPemCer)
                val reader = BufferedReader(InputStreamReader(`is`))
                val builder = StringBuilder()

                var line: String?

                reader.use {
                    // A newline is added back after each line because readLine strips it. use
                    // closes the reader together with the asset stream under it.
                    while ((reader.readLine().also { line = it }) != null) {
                        builder.append(line!!).append('\n')
                    }
                }

                pemCert = builder.toString()
            } catch (e: Throwable) {
                DevLog.logW("z2" + " loadPemFromAssetFile failed: " + e.message)
            }

            OaidHolder.certReady = MdidSdkHelper.InitCert(context, pemCert)
            if (!OaidHolder.certReady) {
                DevLog.logW("z2" + "getDeviceIds: cert init failed")
            }
        }

        // This listener is the single route into onOaidResult. The failure branches below call it
        // directly with a null supplier.
        val _listener: IIdentifierListener = IIdentifierListener { supplier -> onOaidResult(w, supplier) }
        val result: Int = MdidSdkHelper.InitSdk(context, true, _listener)

        when (result) {
            // The SDK will answer later, so DelayedSupportTask is handed the listener and
            // scheduled one second out.
            1008614 -> {
                DevLog.logD("z2" + "result delay (async)")
                ExecutorManager.getInstance().schedule(
                    DelayedSupportTask(_listener),
                    1,
                    TimeUnit.SECONDS
                )
            }

            // This failure code, the ones after it and any unknown code all call the listener with
            // null at once, so the stored OAID becomes an empty string.
            1008615 -> {
                DevLog.logW("z2" + "sdk call error")
                _listener.onSupport(null)
            }

            1008613 -> {
                DevLog.logW("z2" + "failed to load config file")
                _listener.onSupport(null)
            }

            1008616 -> {
                DevLog.logW("z2" + "cert not init or check not pass")
                _listener.onSupport(null)
            }

            1008612 -> {
                DevLog.logW("z2" + "device not supported")
                _listener.onSupport(null)
            }

            1008611 -> {
                DevLog.logW("z2" + "manufacturer not supported")
                _listener.onSupport(null)
            }

            // No extra call is made here, and delivery is left to the SDK calling the listener.
            1008610 -> {
                DevLog.logD("z2" + "result ok (sync)")
            }

            else -> {
                DevLog.logW("z2" + "getDeviceIds: unknown code: " + result)
                _listener.onSupport(null)
            }
        }
    }

    private fun runCallback(callback: Function0<*>) {
        callback.invoke()
    }

    fun onOaidResult(callback: (String) -> Unit, _supplier: IdSupplier?) {
        // A null supplier or null OAID is stored as an empty string. The value is stored even when
        // forwarding is suppressed.
        OaidHolder.oaid = _supplier?.getOAID() ?: ""

        if (OaidHolder.pending.get()) return

        callback.invoke(OaidHolder.oaid)
    }
}
