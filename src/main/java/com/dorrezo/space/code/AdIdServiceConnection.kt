package com.dorrezo.space.code

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.LinkedBlockingQueue

/**
 * Hands the advertising-id service's binder to the thread waiting in AdvertisingIdHelper.
 */
class AdIdServiceConnection : ServiceConnection {
    val binderQueue = LinkedBlockingQueue<IBinder>(1)

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (service != null) {
            binderQueue.offer(service)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
