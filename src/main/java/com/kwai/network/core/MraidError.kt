package com.kwai.network.core

/** Makes the maps that map fields of the SDK's messages are read into. */
object MraidError {
    interface MapFactory {
        fun <K, V> forMap(map: MutableMap<K, V>?): MutableMap<K, V>
    }

    @JvmField
    val factory: MapFactory = object : MapFactory {
        override fun <K, V> forMap(map: MutableMap<K, V>?): MutableMap<K, V> = map ?: HashMap()
    }
}
