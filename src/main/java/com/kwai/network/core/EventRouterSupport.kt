package com.kwai.network.core

/** An event a Neo script registers through EventRouter. */
open class ScriptEvent

class GenericEvent(@JvmField val key: String?) : ScriptEvent()

/** The handlers registered per key, by owner (the task that registered them). */
class HandlerTable<K> {
    @JvmField
    val map: HashMap<K, HashMap<Any?, ArrayList<ScriptEvent>>> = HashMap()

    fun dispatch(key: K, owner: Any?, event: ScriptEvent) {
        map.getOrPut(key) { HashMap() }.getOrPut(owner) { ArrayList() }.add(event)
    }
}

/** The handler tables of EventRouter; owner is the task that registers. */
open class EventRegisters {
    @JvmField var owner: Any? = null
    @JvmField val genericHandlers = HandlerTable<String?>()
    @JvmField val ksuHandlers = HandlerTable<String>()
    @JvmField val eventBusHandlers = HandlerTable<String>()
    @JvmField val kLogHandlers = HandlerTable<String>()
    @JvmField val appEventHandlers = HandlerTable<AppEvent.Type>()
    @JvmField val httpHandlers = HandlerTable<HttpEvent.HttpType>()
    @JvmField var earlyEventSeen = false
    @JvmField var middleEventSeen = false
    @JvmField var lateEventSeen = false
}

/** A reference in a script that names an event source (KSU.x, EventBus.x, ...). */
abstract class EventArg(name: String) : NamedAccessor(name) {
    override fun evaluate(ec: EvalContext?, data: Any?): Any? = name
}

class KsuEventArg(@JvmField val event: String) : EventArg("KSU.$event")

class KsuEvent(@JvmField val event: String, @JvmField val onEvent: Expression, @JvmField val onError: Expression) : ScriptEvent()

class EventBusArg(@JvmField val event: String) : EventArg("EventBus.$event")

class EventBusEvent(@JvmField val event: String, @JvmField val onEvent: Expression, @JvmField val onError: Expression) : ScriptEvent()

/** KLog.<type> with the log name; the reference is named after the log. */
class KLogArg(@JvmField val logType: KLogEvent.LogType, name: String) : EventArg(name)

class KLogEvent(
    @JvmField val logType: KLogEvent.LogType,
    @JvmField val name: String?,
    @JvmField val level: Int,
    @JvmField val onEvent: Expression,
    @JvmField val onError: Expression
) : ScriptEvent() {
    enum class LogType { Product, Debug }
}

class AppEventArg(@JvmField val event: AppEvent.Type) : EventArg("AppEvent.$event")

/** An app event: the SDK's start (early), the ad page's lifecycle (middle), the app going to background (late). */
class AppEvent(@JvmField val event: Type, @JvmField val onEvent: Expression, @JvmField val onError: Expression) : ScriptEvent() {
    enum class Type {
        onSdkInit, onSdkInitFinish,
        onAdActivityCreate, onAdActivityStart, onAdActivityResume, onAdActivityPause, onAdActivityStop, onAdActivityDestroy,
        onAppBackground
    }
}

class HttpArg(@JvmField val type: HttpEvent.HttpType) : EventArg("Http.$type")

class HttpEvent(
    @JvmField val type: HttpType?,
    @JvmField val url: String,
    @JvmField val onEvent: Expression,
    @JvmField val onError: Expression
) : ScriptEvent() {
    enum class HttpType { unknown, request, response }
}
