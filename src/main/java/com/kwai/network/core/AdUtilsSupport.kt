package com.kwai.network.core

import java.io.InputStream

/** Base of the SDK's protobuf messages: each reads its fields from the wire format. */
abstract class ProtoMessage {
    @Throws(java.io.IOException::class)
    abstract fun mergeFrom(input: ProtoInputStream): ProtoMessage
}

/** Reads protobuf messages (numbers, strings, nested messages) from bytes. */
open class ProtoInputStream(buffer: ByteArray, offset: Int, length: Int) : ProtoByteReader(buffer, offset, length) {
    fun readInt32(): Int = readRawVarint64().toInt()

    fun readEnum(): Int = readInt32()

    fun readInt64(): Long = readRawVarint64()

    fun readBool(): Boolean = readRawVarint64() != 0L

    fun readFixed32(): Int {
        val b = readRawBytes(4)
        return (b[0].toInt() and 0xFF) or ((b[1].toInt() and 0xFF) shl 8) or
            ((b[2].toInt() and 0xFF) shl 16) or ((b[3].toInt() and 0xFF) shl 24)
    }

    /** Reads a length-delimited nested message into message. */
    fun readMessage(message: ProtoMessage) {
        val length = readInt32()
        val bytes = readRawBytes(length)
        message.mergeFrom(ProtoInputStream(bytes, 0, bytes.size))
    }
}

/** Guards the lazily made shared empty arrays of the messages. */
object ProtoLock {
    @JvmField
    val LOCK = Any()
}

/** The ABI of the running process. */
enum class CpuAbi { ARM64_V8A, ARMEABI_V7A }

/** SDK-wide settings from the cold config. */
class AdSdkSettings {
    @JvmField
    var appId: String = ""
}

/** What a landing-page open reports. */
interface ActivityCallback {
    fun onSuccess(isShowPage: Boolean, url: String?)
    fun onFailure(isShowPage: Boolean, url: String?, msg: String?)
}

/** A landing page: its deep link (tried first) and web URL. */
class LandPageParams(@JvmField val url: String?, @JvmField val deepLink: String?) {
    @JvmField
    var callback: ActivityCallback? = null
}

object ReflectUtil {
    @JvmStatic
    fun invokeStaticMethod(clazz: Class<*>?, name: String, args: Array<Any?>): Any? {
        val types = args.map { it?.javaClass ?: Any::class.java }.toTypedArray()
        return clazz?.getMethod(name, *types)?.invoke(null, *args)
    }
}

object StreamUtil {
    @JvmStatic
    fun readString(input: InputStream): String = input.bufferedReader().use { it.readText() }
}

/** Extra keys of an exception report. */
object ExtraKeys {
    const val PAGE_ID = "page_id"
}

/** The app config the crash reporter reads (app id, stack filters). */
class AppConfig private constructor(@JvmField val settings: Settings, @JvmField val filter: Filter) {
    class Settings {
        @JvmField
        var appId: String = ""

        /** 2: crash upload off. */
        @JvmField
        var uploadMode: Int = 0
    }

    class AppInfo {
        @JvmField
        var appName: String = ""
    }

    /** Upload share of crashes, by app, version and keyword; defaultRate when none matches. */
    @JvmField
    var rateConfigs: MutableList<com.kwai.network.library.crash.CrashUploadRateConfig> = ArrayList()

    @JvmField
    var defaultRate: Double = 1.0

    @JvmField
    val appInfo = AppInfo()

    class Filter {
        @JvmField
        var filterTags: List<String> = listOf("com.kwai.network")

        @JvmField
        var excludeTags: List<String> = emptyList()

        fun filterTags(): List<String> = filterTags
        fun excludeTags(): List<String> = excludeTags
    }

    class Builder {
        fun build(): AppConfig = AppConfig(Settings(), Filter())
    }
}

/** A snapshot the SDK keeps (StoreCache of SdkContext). */
class StoreCache

/** Sends exception reports. */
interface ExceptionUploader {
    fun upload(message: com.kwai.network.library.crash.model.message.ExceptionMessage?, retryCount: Int, latch: java.util.concurrent.CountDownLatch?)
}

/** Fills an exception report. */
object CrashCollector {
    @JvmStatic
    fun fillThrowableInfo(e: Throwable, message: com.kwai.network.library.crash.model.message.ExceptionMessage, appId: String?) {
        message.stack = AdLogger2.stackTraceOf(e)
        message.appId = appId ?: ""
        message.content = e.toString() + "\n" + message.stack
    }

    @JvmStatic
    fun fillExtraInfo(message: com.kwai.network.library.crash.model.message.ExceptionMessage, typeId: Int) {
        message.typeId = typeId
        message.time = System.currentTimeMillis()
    }
}

/** Uploads crash events. */
class CrashReportRequest(events: List<com.kwai.network.library.crash.report.ReportEvent>) : RewardRequestFactory() {
    init {
        requestType = RewardRequestType.ERROR_REPORT
        isSignRequired = false
        params["crash"] = org.json.JSONArray().also { arr -> events.forEach { arr.put(it.toJson()) } }
    }
}
