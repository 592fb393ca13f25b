/*
 * Sends four kinds of request to a remote service over a binder and parses the replies.
 * InAppBillingProxy builds each request parcel in the same order: the interface token from
 * serviceName, then an int header taken from its ApiVersion, then strings and bundles. transact
 * sends the parcel under a transaction code taken from another ApiVersion field and hands back the
 * reply. Each reply is read as an int or an optional Bundle and then recycled. selectVersion maps
 * a Version to one ApiVersion, and that layout fixes every header value and code the proxy uses.
 */
package io.bidmachine.analytics.internal.billing

import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import io.bidmachine.analytics.internal.util.JsonUtils
import io.bidmachine.analytics.internal.util.Version

interface InAppBillingService : IInterface {

    fun getPurchases(packageName: String, itemType: String, continuationToken: Bundle): Bundle?
    fun getSkuDetails(packageName: String, itemType: String, skuDetails: Bundle): Bundle?
    fun getBuyIntent(packageName: String?, type: String?, content: Bundle, buyIntent: Bundle): Bundle?
    fun isBillingSupported(packageName: String, itemType: String): Int

    class InAppBillingProxy(
        private val binder: IBinder,
        private var versions: ApiVersion,
        private val createParcel: () -> Parcel = { Parcel.obtain() },
    ) :
        InAppBillingService {
        override fun isBillingSupported(packageName: String, itemType: String): Int {
            val data = createDataParcel()
            // The header is secondaryVersion and the code is version, so with versionBase this
            // sends header 25 under code 1. The reply holds a single int after its exception
            // header.
            data.writeInt(versions.secondaryVersion)
            data.writeString(packageName)
            data.writeString(itemType)
            val reply = transact(versions.version, data)
            val result = reply.readInt()
            reply.recycle()
            return result
        }

        override fun getPurchases(
            packageName: String,
            itemType: String,
            continuationToken: Bundle,
        ): Bundle? {
            val data = createDataParcel()
            data.writeInt(versions.quaternaryVersion)
            data.writeString(packageName)
            data.writeString(itemType)
            // Parcel fields are read by position, so this null string holds the slot between
            // itemType and the bundle; dropping it would shift the bundle.
            data.writeString(null)
            writeParcelable(data, continuationToken)
            val reply = transact(versions.tertiaryVersion, data)
            // The cast is needed because readParcelable returns a plain Parcelable, and the result
            // is null when the reply's presence flag is 0.
            val result = readParcelable(reply, Bundle.CREATOR) as Bundle?
            reply.recycle()
            return result
        }

        override fun getSkuDetails(
            packageName: String,
            itemType: String,
            skuDetails: Bundle,
        ): Bundle? {
            val data = createDataParcel()
            // This uses the same layout as getPurchases but takes its header from
            // transactionPurchases and its code from transactionIsBilling, which with versionBase
            // gives header 6 and code 9.
            data.writeInt(versions.transactionPurchases)
            data.writeString(packageName)
            data.writeString(itemType)
            data.writeString(null)
            writeParcelable(data, skuDetails)
            val reply = transact(versions.transactionIsBilling, data)
            val result = readParcelable(reply, Bundle.CREATOR) as Bundle?
            reply.recycle()
            return result
        }

        override fun getBuyIntent(
            packageName: String?,
            type: String?,
            content: Bundle,
            buyIntent: Bundle,
        ): Bundle? {
            val data = createDataParcel()
            // Unlike the other calls there is no null string here, and two bundles follow the
            // strings; with versionBase the header is 20 and the code is 901.
            data.writeInt(versions.transactionBuyIntent)
            data.writeString(packageName)
            data.writeString(type)
            writeParcelable(data, content)
            writeParcelable(data, buyIntent)
            val reply = transact(versions.transactionSkuDetails, data)
            val result = readParcelable(reply, Bundle.CREATOR) as Bundle?
            reply.recycle()
            return result
        }

        // Used as the lazy initializer, so the token string is decoded only on the first read of
        // serviceName.
        private object ServiceNameProvider : () -> String {
            override fun invoke(): String {
                return JsonUtils.base64Decode("Y29tLmFuZHJvaWQudmVuZGluZy5iaWxsaW5nLklJbkFwcEJpbGxpbmdTZXJ2aWNl")
            }
        }

        // Values written at the head of each request parcel and the binder transaction codes used by the calls.
        data class ApiVersion(
            val version: Int,
            val secondaryVersion: Int,
            val tertiaryVersion: Int,
            val quaternaryVersion: Int,
            val transactionIsBilling: Int,
            val transactionPurchases: Int,
            val transactionSkuDetails: Int,
            val transactionBuyIntent: Int
        )

        override fun asBinder(): IBinder {
            return binder
        }

        private fun readParcelable(reply: Parcel, creator: Parcelable.Creator<*>): Parcelable? {
            // Mirrors writeParcelable: a zero int means no object follows, and any other value
            // means creator rebuilds the object from the current position.
            return if (reply.readInt() == 0) {
                null
            } else {
                creator.createFromParcel(reply) as Parcelable
            }
        }

        private fun writeParcelable(data: Parcel, content: Parcelable) {
            // The 1 marks an object as present, matching the non-zero check in readParcelable.
            data.writeInt(1)
            content.writeToParcel(data, 0)
        }

        fun transact(code: Int, data: Parcel): Parcel {
            val reply = createParcel()
            try {
                // Flags 0 make this a blocking call that waits for the reply. readException
                // rethrows any exception the remote side wrote at the head of the reply.
                binder.transact(code, data, reply, 0)
                reply.readException()
            } catch (e: RuntimeException) {
                // The reply is recycled before rethrowing, so a failed call never hands out a
                // parcel.
                reply.recycle()
                throw e
            } finally {
                // Data is recycled whether the call succeeds or fails. On success the caller owns
                // reply and must recycle it after reading.
                data.recycle()
            }
            return reply
        }

        private fun createDataParcel(): Parcel {
            val parcel = createParcel.invoke()
            // The token has to come first because the remote stub checks it before reading the
            // fields that follow.
            parcel.writeInterfaceToken(
                serviceName
            )
            return parcel
        }

        companion object {
            /**
             * Each later layout copies its predecessor and changes only the named fields; for
             * example, version3 keeps code 1 but sends header 17 from isBillingSupported.
             */
            val versionBase = ApiVersion(1, 25, 11, 24, 9, 6, 901, 20)
            val version3: ApiVersion = versionBase.copy(secondaryVersion = 17, quaternaryVersion = 9, transactionBuyIntent = 17)
            /**
             * Plain aliases share one instance, so adjacent version ranges in selectVersion get
             * identical layouts.
             */
            val version4 = version3
            val version5 = version4.copy(secondaryVersion = 19, quaternaryVersion = 19)
            val version6 = version5
            val version7 = version6.copy(secondaryVersion = 20, transactionBuyIntent = 20)
            val version8 = version7
            val version9: ApiVersion = version8.copy(secondaryVersion = 21)
            val version10: ApiVersion = version9.copy(secondaryVersion = 22)
            val version11 = version10
            val version12 = version11
            val version13: ApiVersion = version12.copy(secondaryVersion = 23)
            val version14: ApiVersion = version13.copy(secondaryVersion = 23)
            val version15: ApiVersion = version14.copy(secondaryVersion = 25, quaternaryVersion = 24)
            val serviceName: String by lazy(ServiceNameProvider)

            // Picks the layout that matches the given version.
            fun selectVersion(version: Version): ApiVersion {
                // The checks run in ascending order and each returns for inputs strictly below its
                // bound, so the first bound above the input wins. For example, 6.1.5 passes the
                // 6.1.0 check and stops at 6.2.0, giving version9 with header 21.
                if (version.compareWith(Version(5, 1, 0)) < 0) {
                    return version3
                }
                if (version.compareWith(Version(5, 2, 0)) < 0) {
                    return version4
                }
                if (version.compareWith(Version(5, 2, 1)) < 0) {
                    return version5
                }
                if (version.compareWith(Version(6, 0, 0)) < 0) {
                    return version6
                }
                if (version.compareWith(Version(6, 0, 1)) < 0) {
                    return version7
                }
                if (version.compareWith(Version(6, 1, 0)) < 0) {
                    return version8
                }
                if (version.compareWith(Version(6, 2, 0)) < 0) {
                    return version9
                }
                if (version.compareWith(Version(6, 2, 1)) < 0) {
                    return version10
                }
                if (version.compareWith(Version(7, 0, 0)) < 0) {
                    return version11
                }
                if (version.compareWith(Version(7, 1, 0)) < 0) {
                    return version12
                }
                if (version.compareWith(Version(7, 1, 1)) < 0) {
                    return version13
                }
                // Inputs from 7.2.0 up to but not including 8.0.1 get version15, and 8.0.1 or
                // later gets versionBase. Only inputs from 7.1.1 below 7.2.0 reach version14.
                if (version.compareWith(Version(7, 2, 0)) >= 0) {
                    return if (version.compareWith(Version(8, 0, 1)) < 0) {
                        version15
                    } else {
                        versionBase
                    }
                }
                return version14
            }
        }
    }
}
