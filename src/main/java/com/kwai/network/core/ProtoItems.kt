package com.kwai.network.core

/** A nested message whose fields no reader uses: its fields are read past. */
open class SkippedMessage : ProtoMessage() {
    override fun mergeFrom(input: ProtoInputStream): ProtoMessage {
        while (true) {
            val tag = input.readTag()
            if (tag == 0 || !input.skipField(tag)) return this
        }
    }
}

/** Field 1 of MessageArray. */
class MessageItem : SkippedMessage()

/** Field 3 of ProtoMessageWithCount. */
class ProtoBlob : SkippedMessage()

/** Locks of the messages' lazily made shared values. */
object SyncHolder {
    @JvmField
    val lock = Any()
}

object ProtoInternal {
    @JvmField
    val INIT_LOCK = Any()

    private const val TYPE_STRING = 9

    /** Reads one map entry (a nested message: key at keyTag, value at valueTag) into map. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <K, V> mergeMapEntry(
        input: ProtoInputStream, map: MutableMap<K, V>?, factory: MraidError.MapFactory,
        keyType: Int, valueType: Int, value: V?, keyTag: Int, valueTag: Int
    ): MutableMap<K, V> {
        val result = factory.forMap(map)
        val bytes = input.readRawBytes(input.readInt32())
        val entry = ProtoInputStream(bytes, 0, bytes.size)
        var key: Any? = null
        var v: Any? = value
        while (true) {
            val tag = entry.readTag()
            when {
                tag == 0 -> break
                tag == keyTag -> key = if (keyType == TYPE_STRING) entry.readString() else entry.readInt64()
                tag == valueTag -> v = if (valueType == TYPE_STRING) entry.readString() else entry.readInt64()
                !entry.skipField(tag) -> break
            }
        }
        if (key != null) result[key as K] = v as V
        return result
    }
}

/** Sizes repeated fields: how many fields with tag follow, the current one included. */
object RepeatedFieldUtils {
    @JvmField
    val EMPTY_STRINGS = arrayOfNulls<String>(0)

    @JvmStatic
    fun repeatedFieldArrayLength(input: ProtoInputStream, tag: Int): Int {
        var length = 1
        val start = input.position
        input.skipField(tag)
        while (input.readTag() == tag) {
            input.skipField(tag)
            length++
        }
        input.position = start
        return length
    }
}

object ProtoWireFormat {
    @JvmStatic
    fun getRepeatedFieldArrayLength(input: ProtoInputStream, tag: Int): Int =
        RepeatedFieldUtils.repeatedFieldArrayLength(input, tag)
}

class ConfigBlock : SkippedMessage()
class ConfigSection : SkippedMessage()
class ReportBody : SkippedMessage()
class ReportDetail : SkippedMessage()
class ReportExtra : SkippedMessage()
class ReportHeader : SkippedMessage()
class ReportInfo : SkippedMessage()
class ReportMeta : SkippedMessage()
class SessionData : SkippedMessage()
class SessionExtra : SkippedMessage()
class SessionInfo : SkippedMessage()
class SessionMeta : SkippedMessage()
class SessionSpec : SkippedMessage()

/** One repeated item of SessionMessage. */
class SessionItem : SkippedMessage() {
    companion object {
        private var empty: Array<SessionItem>? = null

        @JvmStatic
        fun getInstances(): Array<SessionItem> {
            synchronized(ProtoInternal.INIT_LOCK) {
                return empty ?: arrayOf<SessionItem>().also { empty = it }
            }
        }
    }
}
