/*
 * Gathers the device's advertising identifiers and runs queued callbacks once readyCount reaches
 * 2. prepareIds starts a GAID fetch and then one of several OAID lookups, and each lookup path
 * ends in an OaidHelper call that takes OaidReadyAction. onGetIdsFinished raises the count and
 * drains the queue.
 */
package com.dorrezo.space.code

import android.app.Application
import com.dorrezo.space.log.DevLog
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object DeviceIdsManager {

    /**
     * Compared against 2 in both prepareIds and onGetIdsFinished. This object only ever increments
     * it, so once it is ready, every later prepareIds call runs its callback at once.
     */
    val readyCount = AtomicInteger(0)
    private val callbacks = lazy {
        CopyOnWriteArrayList<() -> Unit>()
    }

    fun prepareIds(context: Application, callback: (() -> Unit)?) {
        DevLog.logD("DeviceIdsManager prepareIds")
        val isReady = readyCount.get() >= 2
        DevLog.logD("DeviceIdsManager, isReady: $isReady")

        if (isReady) {
            callback?.invoke()
            return
        }

        callback?.let {
            callbacks.value.add(it)
        }

        // Runs synchronously on the calling thread. Off the main thread it can block for up to the
        // 3000 ms binder wait before the OAID lookup starts.
        AdvertisingIdHelper.fetchAdvertisingId(context, GaidReceivedAction)

        // OAID lookup: MSA SDK first, Huawei identifier client as fallback
        synchronized(OaidHolder.helper) {
            try {
                if (OaidHolder.isInitialized.get()) {
                    OaidHelper.requestOaid(OaidReadyAction)
                    return
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                OaidHelper.requestOaid(OaidReadyAction)
                return
            }
            // When the MSA class is missing and the Huawei client class is present, the Huawei
            // client puts the OAID into OaidHolder.oaid. Every failure path still calls
            // requestOaid, so OaidReadyAction is always handed on.
            try {
                Class.forName("com.bun.miitmdid.core.InfoCode")
            } catch (e: Throwable) {
                try {
                    DevLog.logW("z2 com.bun.miitmdid.core.InfoCode Not Found error: ${e.message}")
                    try {
                        Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient")
                    } catch (notFound: Throwable) {
                        OaidHelper.requestOaid(OaidReadyAction)
                        return
                    }
                    OaidHolder.oaid = AdvertisingIdClient.getAdvertisingIdInfo(context).id
                    OaidHelper.requestOaid(OaidReadyAction)
                    return
                } catch (e2: Throwable) {
                    e2.printStackTrace()
                    OaidHelper.requestOaid(OaidReadyAction)
                    return
                }
            }
            try {
                OaidHelper.initOaidSdk(context, OaidSetter(OaidReadyAction))
            } catch (e: Throwable) {
                e.printStackTrace()
                OaidHelper.requestOaid(OaidReadyAction)
            }
        }
    }

    @Synchronized
    fun onGetIdsFinished() {
        // The count keeps growing past 2, and every call that finds it at 2 or more drains
        // whatever callbacks are queued.
        if (readyCount.incrementAndGet() >= 2) {
            DevLog.logD("DeviceIdsManager, onGetIdsFinished: ${Thread.currentThread().name}")
            try {
                // Each callback is removed before it runs, so none runs twice, and one queued
                // meanwhile waits for the next run. A throwing callback skips those after it.
                callbacks.value.forEach {
                    callbacks.value.remove(it)
                    it.invoke()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
