package com.kwai.network.core

import android.view.MotionEvent
import com.kwai.network.feature.reward.model.UserAdDataCenter

/** Gestures an ad page listens to (all optional). */
abstract class GestureCallback {
    open fun onSingleTapUp(e: MotionEvent?): Boolean = false
    open fun onSingleTapConfirmed(e: MotionEvent?): Boolean = false
    open fun onDoubleTap(e: MotionEvent?): Boolean = false
    open fun onLongPress(e: MotionEvent?) {}
    open fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean = false
    open fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean = false
}

/** A map that keeps its newest maxSize entries. */
class LruMap<K, V>(private val maxSize: Long) : LinkedHashMap<K, V>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}

/** Reads one field of an object for the script engine. */
fun interface FieldAccessor {
    fun get(target: Any): Any?
}

/** Field accessors by class and field name, so scripts can read "$.x.clickTime" of plain objects. */
object ObjectFieldRegistry {
    private val accessors = HashMap<Class<*>, HashMap<String, FieldAccessor>>()

    @JvmStatic
    @Synchronized
    fun register(type: Class<*>, name: String, accessor: FieldAccessor) {
        accessors.getOrPut(type) { HashMap() }[name] = accessor
    }

    @JvmStatic
    @Synchronized
    fun get(target: Any, name: String): Any? = accessors[target.javaClass]?.get(name)?.get(target)
}

object ClickInfoRegistration {
    @JvmField
    var registered = false
}

class ClickTimeAccessor private constructor() : FieldAccessor {
    override fun get(target: Any): Any? = (target as UserAdDataCenter.ClickInfo).clickTime
    companion object {
        @JvmField
        val INSTANCE = ClickTimeAccessor()
    }
}

class ViewNameAccessor private constructor() : FieldAccessor {
    override fun get(target: Any): Any? = (target as UserAdDataCenter.ClickInfo).viewName
    companion object {
        @JvmField
        val INSTANCE = ViewNameAccessor()
    }
}

class ClickPositionRatioAccessor private constructor() : FieldAccessor {
    override fun get(target: Any): Any? = (target as UserAdDataCenter.ClickInfo).clickPositionRatio
    companion object {
        @JvmField
        val INSTANCE = ClickPositionRatioAccessor()
    }
}

class ClickDurationAccessor private constructor() : FieldAccessor {
    override fun get(target: Any): Any? = (target as UserAdDataCenter.ClickInfo).clickDurationMS
    companion object {
        @JvmField
        val INSTANCE = ClickDurationAccessor()
    }
}

class PressureAccessor private constructor() : FieldAccessor {
    override fun get(target: Any): Any? = (target as UserAdDataCenter.ClickInfo).pressure
    companion object {
        @JvmField
        val INSTANCE = PressureAccessor()
    }
}

class SizeAccessor private constructor() : FieldAccessor {
    override fun get(target: Any): Any? = (target as UserAdDataCenter.ClickInfo).size
    companion object {
        @JvmField
        val INSTANCE = SizeAccessor()
    }
}

class ExtInfoAccessor private constructor() : FieldAccessor {
    override fun get(target: Any): Any? = (target as UserAdDataCenter.ClickInfo).extInfo
    companion object {
        @JvmField
        val INSTANCE = ExtInfoAccessor()
    }
}
