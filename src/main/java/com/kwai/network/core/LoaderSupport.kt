package com.kwai.network.core

import ads.holder.AdLoaderHolder
import ads.loader.LoadCallback
import kwai.load.AdLoadListener2
import kwai.result.LoadedAd
import java.util.concurrent.ConcurrentHashMap

/** Hands a loader's results to the app's load callback. */
class CallbackCache<T : Any>(private val callback: LoadCallback<T>) {
    @Suppress("UNCHECKED_CAST")
    fun register(trackId: String?, ad: Any) = callback.onLoaded(trackId, ad as T)

    fun dispatchError(trackId: String?, error: LoadedAd) = callback.onFailed(trackId, error)
}

internal fun <T : Any> AdLoaderHolder<T>.getCallbackCache(): CallbackCache<T> = CallbackCache(getLoader())

internal fun <T> AdLoaderHolder<T>.getAdListener(): LoadCallback<T> = getLoader()

internal fun <T> LoadCallback<T>.onError(trackId: String?, error: LoadedAd) = onFailed(trackId, error)

internal fun <T> LoadCallback<T>.onAdLoadFailed(trackId: String?, error: LoadedAd) = onFailed(trackId, error)

internal fun <T> LoadCallback<T>.setTrackId(trackId: String?) {
    (this as? AdLoadListener2<*>)?.trackId = trackId
}

internal fun <T> LoadCallback<T>.onAdLoadStart(trackId: String?) {
    (this as? AdLoadListener2<*>)?.onAdLoadStart(trackId) ?: setTrackId(trackId)
}

/** A loader's render model, kept once its answer has arrived. */
class LocalCache {
    @Volatile
    var riaidInfo: RiaidInfo? = null
        private set

    fun onRiaidReady(info: RiaidInfo) {
        riaidInfo = info
    }
}

/** Loaded ads by key, so the ad page (started by key) finds its ad. */
object RequestManager {
    private val cache = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun onAdShow(data: Any) {
        cache[data.hashCode().toString()] = data
    }

    @JvmStatic
    fun onShow(data: Any) = onAdShow(data)

    @JvmStatic
    fun <T> get(key: String, type: Class<T>): T? = cache[key]?.let { if (type.isInstance(it)) type.cast(it) else null }

    @JvmStatic
    fun <T> removeCache(key: String, type: Class<T>) {
        if (type.isInstance(cache[key])) cache.remove(key)
    }
}

/** The ad's render model (RIAID), decoded from the pack's Base64 string: its key and id. */
class RiaidInfo {
    @JvmField
    var key: String = ""

    @JvmField
    var id: Long = 0

    /** Reads field 1 (key) and 2 (id); other fields are skipped. */
    fun mergeFrom(reader: ProtoByteReader): RiaidInfo {
        while (true) {
            val tag = reader.readTag()
            when {
                tag == 0 -> return this
                tag == 10 -> key = reader.readString()
                tag == 16 -> id = reader.readRawVarint64()
                !reader.skipField(tag) -> return this
            }
        }
    }
}

class InvalidProtoException(message: String) : java.io.IOException(message)

/** Reads protobuf wire format from a byte array. */
open class ProtoByteReader(private val buffer: ByteArray, offset: Int, length: Int) {
    private var pos = offset
    private val limit = offset + length
    private var lastTag = 0

    fun readTag(): Int {
        if (pos >= limit) {
            lastTag = 0
            return 0
        }
        lastTag = readRawVarint64().toInt()
        if (lastTag == 0) throw InvalidProtoException("Protocol message contained an invalid tag (zero).")
        return lastTag
    }

    fun checkLastTagWas(value: Int) {
        if (lastTag != value) throw InvalidProtoException("Protocol message end-group tag did not match expected tag.")
    }

    fun readRawVarint64(): Long {
        var shift = 0
        var result = 0L
        while (shift < 64) {
            if (pos >= limit) throw InvalidProtoException("While parsing a protocol message, the input ended unexpectedly.")
            val b = buffer[pos++].toInt()
            result = result or ((b and 0x7F).toLong() shl shift)
            if (b and 0x80 == 0) return result
            shift += 7
        }
        throw InvalidProtoException("CodedInputStream encountered a malformed varint.")
    }

    /** Where the next read starts; set it back to read again. */
    var position: Int
        get() = pos
        set(value) {
            pos = value
        }

    fun readRawBytes(size: Int): ByteArray {
        if (size < 0 || pos + size > limit) throw InvalidProtoException("Truncated field.")
        val out = buffer.copyOfRange(pos, pos + size)
        pos += size
        return out
    }

    fun readString(): String {
        val size = readRawVarint64().toInt()
        if (size < 0 || pos + size > limit) throw InvalidProtoException("Truncated string field.")
        val s = String(buffer, pos, size, Charsets.UTF_8)
        pos += size
        return s
    }

    /** Skips one field; false on an end-group tag. */
    fun skipField(tag: Int): Boolean {
        when (tag and 7) {
            0 -> readRawVarint64()
            1 -> pos += 8
            2 -> pos += readRawVarint64().toInt()
            3 -> {
                while (true) {
                    val t = readTag()
                    if (t == 0 || !skipField(t)) break
                }
            }
            4 -> return false
            5 -> pos += 4
            else -> throw InvalidProtoException("Protocol message tag had invalid wire type.")
        }
        if (pos > limit) throw InvalidProtoException("Truncated message.")
        return true
    }
}

/** Preloads ad videos (VideoPreloadCache). */
interface VideoPreloadService : com.kuaishou.commercial.utility.ioc.interfaces.Service {
    fun preload(context: android.content.Context?, url: String?, size: Int)
}

/** Sees each ad as it arrives (data monitor). */
interface AdInfoListener : com.kuaishou.commercial.utility.ioc.interfaces.Service {
    fun onAdInfo(context: Any?, dataTypeKey: String, listener: ((org.json.JSONObject) -> Unit)?) = reportData(context, dataTypeKey, listener)

    fun reportData(context: Any?, dataTypeKey: String, listener: ((org.json.JSONObject) -> Unit)?)
}

/** A host switch of one host type, at switchTime; switching guards one switch at a time. */
class HostSwitchInfo(@JvmField val switchTime: Long) {
    @JvmField
    val switching = java.util.concurrent.atomic.AtomicBoolean(false)
}

/** Saves the hosts in use. */
class SaveHostTask(private val hosts: Map<String, String>) : Runnable {
    override fun run() {
        PreferenceHelper.putString("alliance_sp_config", "net_idc_key_current_using", org.json.JSONObject(hosts).toString())
    }
}

/** Last part of a track id: the process start time. */
object TrackIdSuffix {
    private val suffix = System.currentTimeMillis().toString()

    @JvmStatic
    fun get(): String = suffix
}

/** The SDK's settings as the network layer reads them. */
object ServiceProvider {
    @JvmStatic
    val isTestEnvironment: Boolean
        get() = getSDKConfig().enableDebug

    @JvmStatic
    fun getSDKConfig(): com.kwai.network.sdk.api.SdkConfig =
        com.kwai.network.sdk.KwaiAdSDK.getSdkConfig() ?: com.kwai.network.sdk.api.SdkConfig.Builder().build()
}
