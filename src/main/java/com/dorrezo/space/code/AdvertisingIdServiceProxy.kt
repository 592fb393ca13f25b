/*
 * A client-side Binder proxy that talks to the Play services advertising ID service through
 * hand-built Parcels; AdvertisingIdHelper uses it once binding succeeds. Each call writes the
 * interface token and makes a synchronous transaction with a fixed code. It then rethrows any
 * remote exception via readException, reads the reply and recycles both parcels.
 */
package com.dorrezo.space.code

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

class AdvertisingIdServiceProxy internal constructor(private val remote: IBinder) : IInterface {

    override fun asBinder(): IBinder {
        return remote
    }

    @Throws(RemoteException::class)
    fun getAdvertisingId(): String {
        val dataParcel = Parcel.obtain()
        val replyParcel = Parcel.obtain()
        try {
            dataParcel.writeInterfaceToken(DESCRIPTOR)
            remote.transact(TRANSACTION_getAdvertisingId, dataParcel, replyParcel, 0)
            replyParcel.readException()
            // A null string in the reply becomes an empty id.
            return replyParcel.readString() ?: ""
        } finally {
            replyParcel.recycle()
            dataParcel.recycle()
        }
    }

    @Throws(RemoteException::class)
    fun isLimitAdTrackingEnabled(): Boolean {
        val dataParcel = Parcel.obtain()
        val replyParcel = Parcel.obtain()
        try {
            dataParcel.writeInterfaceToken(DESCRIPTOR)
            dataParcel.writeInt(1)
            remote.transact(TRANSACTION_isLimitAdTrackingEnabled, dataParcel, replyParcel, 0)
            replyParcel.readException()
            // Any nonzero int in the reply counts as limited tracking.
            return 0 != replyParcel.readInt()
        } finally {
            replyParcel.recycle()
            dataParcel.recycle()
        }
    }

    companion object {
        private const val TRANSACTION_getAdvertisingId = 1
        private const val TRANSACTION_isLimitAdTrackingEnabled = 2
        private const val DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"
    }
}
