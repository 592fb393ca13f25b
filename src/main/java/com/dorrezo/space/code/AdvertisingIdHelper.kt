/*
 * Obtains and caches the advertising ID and limit-ad-tracking flag as an AdInfo2 held in
 * cachedInfo. getAdvertisingInfo first tries the Play services client through reflection on the
 * calling thread. If that gives no ID, it schedules a background fetchAdvertisingId, which binds
 * to the identifier service and reads the values through AdvertisingIdServiceProxy. Both fetch
 * paths refuse to run on the main thread and yield null there, so a result only appears when a
 * worker thread makes the call.
 */
package com.dorrezo.space.code

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ExecutorManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit

object AdvertisingIdHelper {

    /**
     * Shared by both fetch paths. Once fetchAdvertisingId finds it non-null, it returns it without
     * fetching again, even if its id is null.
     */
    private var cachedInfo: AdInfo2? = null

    fun getAdvertisingInfo(context: Context): AdInfo2? {
        val adId = cachedInfo?.id
        // A null or empty id starts a reflective retry. The background job is scheduled only when
        // that retry leaves the id empty, so the value returned here may still be null until that
        // job finishes.
        if (adId.isNullOrEmpty()) {
            try {
                fetchViaReflection(context)?.let { cachedInfo = it }
            } catch (t: Throwable) {
                DevLog.logE("AdvertisingIdClient: Reflect getGAIDInfo failed - ${t.message}")
            }
            if (cachedInfo?.id.isNullOrEmpty()) {
                ExecutorManager.getInstance().execute {
                    loadAdIdInBackground(context)
                }
            }
        }
        return cachedInfo
    }

    fun loadAdIdInBackground(context: Context) {
        fetchAdvertisingId(context, null)
    }

    @Synchronized
    fun fetchAdvertisingId(context: Context, onResult: ((String) -> Unit)?) {
        val existingInfo = cachedInfo
        if (existingInfo != null) {
            onResult?.invoke(existingInfo.id ?: "")
            return
        }

        // On the main thread the cache is reset to null instead of blocking. On any other thread
        // the call blocks for up to 3000 ms waiting for the binder, and a timeout throws and
        // stores null.
        cachedInfo = if (Looper.myLooper() == Looper.getMainLooper()) {
            DevLog.logD("AdvertisingIdClient: Cannot be called from main thread")
            null
        } else {
            val startTime = SystemClock.elapsedRealtime()
            // Only set once binding succeeded, so a failed bind is not unbound
            var connection: AdIdServiceConnection? = null
            try {
                val newConnection = AdIdServiceConnection()
                context.bindService(
                    Intent("com.google.android.gms.ads.identifier.service.START").apply {
                        `package` = "com.google.android.gms"
                    },
                    newConnection,
                    Context.BIND_AUTO_CREATE
                )
                connection = newConnection
                val binder = newConnection.binderQueue.poll(3000L, TimeUnit.MILLISECONDS)
                    ?: throw RuntimeException("Binder connection timeout")

                val proxy =
                    AdvertisingIdServiceProxy(
                        binder
                    )
                AdInfo2(
                    proxy.getAdvertisingId(),
                    proxy.isLimitAdTrackingEnabled(),
                    SystemClock.elapsedRealtime() - startTime
                )
            } catch (e: Throwable) {
                DevLog.logW("AdvertisingIdClient: GAID error - ${e.message}")
                null
            } finally {
                // Unbinding runs on success, timeout and error alike, but only when bindService
                // returned without throwing.
                connection?.let { context.unbindService(it) }
            }
        }

        onResult?.invoke(cachedInfo?.id ?: "")
    }


    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun fetchViaReflection(context: Context?): AdInfo2? {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DevLog.logD("AdvertisingIdClient: Cannot be called from main thread")
            return null
        }

        val startTime = SystemClock.elapsedRealtime()
        val result = AdvertisingIdClient::class.java
            .getMethod("getAdvertisingIdInfo", Context::class.java)
            .invoke(null, context)

        if (result != null) {
            // The methods are looked up on the runtime class of the returned info object. A result
            // that is not a String or a Boolean throws ClassCastException, which reaches the
            // caller.
            val id = result.javaClass.getMethod("getId").invoke(result) as String
            val isLimited =
                result.javaClass.getMethod("isLimitAdTrackingEnabled").invoke(result) as Boolean
            val elapsedTime = SystemClock.elapsedRealtime() - startTime
            return AdInfo2(id, isLimited, elapsedTime)
        }
        return null
    }
}
