package com.kwai.network.core

import android.content.SharedPreferences
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.ServerSocket
import java.net.Socket
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

/** The lifecycle of the SDK's ad activity, as the Neo collector hears it. */
interface AdActivityListener {
    fun onAdActivityCreate()
    fun onAdActivityStart()
    fun onAdActivityResume()
    fun onAdActivityPause()
    fun onAdActivityStop()
    fun onAdActivityDestroy()
}

/** A collector of ad activity events (the Neo collector); init starts it. */
interface Collector : AdActivityListener {
    fun init()
}

interface CollectorProvider {
    fun getCollector(): Collector
}

/** One Neo script: its name (the config url) and its source. */
data class NeoTask(@JvmField val name: String?, private val text: String) {
    fun getSource(): String = text
}

/** What the Neo scripts registered: event hooks by event and task, and their shared values. */
class Registers(copyFrom: Registers? = null) : EventRegisters() {
    /** The task being evaluated; it owns what it registers. */
    var currentTask: String?
        get() = owner as String?
        set(value) {
            owner = value
        }

    @JvmField
    val events: EventTable = EventTable(copyFrom?.events)

    @JvmField
    val scope: Scope = Scope(copyFrom?.scope)

    class EventTable(copyFrom: EventTable?) {
        @JvmField
        val map: HashMap<EventHook.Event, HashMap<String, ArrayList<EventHook>>> = HashMap()

        init {
            copyFrom?.map?.forEach { (event, byTask) ->
                map[event] = HashMap(byTask.mapValues { ArrayList(it.value) })
            }
        }

        fun add(event: EventHook.Event, task: String, hook: EventHook) {
            map.getOrPut(event) { HashMap() }.getOrPut(task) { ArrayList() }.add(hook)
        }
    }

    class Scope(copyFrom: Scope?) {
        @JvmField
        val map: HashMap<String, Any?> = HashMap(copyFrom?.map ?: emptyMap())
    }
}

/** A script block run when an app event comes. */
class EventHook(@JvmField val name: String?, private val block: Expression) {
    fun handle(arg: Any?, task: String?) {
        val ctx = EvalContext()
        ctx.value = arg
        ctx.variables = hashMapOf("__event__" to name, "__task__" to task)
        block.evaluate(ctx, name)
    }

    enum class Event {
        onAdActivityCreate, onAdActivityStart, onAdActivityResume, onAdActivityPause, onAdActivityStop, onAdActivityDestroy
    }
}

/** Values the Neo scripts keep between evaluations; cleared on reset. */
object DslCache {
    @JvmField
    val entries: MutableMap<String, Any?> = java.util.concurrent.ConcurrentHashMap()
}

/** The Neo runtime's own script functions. */
object DslFunctions {
    /** onAppEvent(name, {block}): runs block on each app event of that name for the running task. */
    @JvmField
    val onAppEventFunction: BuiltinFunction = object : BuiltinFunction("onAppEvent", 2) {
        override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
            val registers = context?.variables?.get("__registers__") as? Registers
                ?: throw RuntimeException("registers not enabled")
            if (b !is Expression) throw IllegalArgumentException("onAppEvent() arg1 must be block, $b")
            val event = EventHook.Event.valueOf(a.toString())
            registers.events.add(event, registers.currentTask ?: "", EventHook(event.name, b))
            return 1
        }
    }

    @JvmStatic
    fun register(registry: OperatorRegistry) {
        registry.addOperator(onAppEventFunction)
    }

    @JvmStatic
    fun reset() {
        DslCache.entries.clear()
    }
}

/** The url functions (urlEncode, urlDecode, parseUrl) for Neo scripts. */
object DslExtensions {
    @JvmStatic
    fun register(registry: OperatorRegistry) {
        registry.addOperator(com.kwai.network.library.neo2.rpn.util.ExtraFunctions.urlEncoder)
        registry.addOperator(com.kwai.network.library.neo2.rpn.util.ExtraFunctions.urlDecoder)
        registry.addOperator(com.kwai.network.library.neo2.rpn.util.ExtraFunctions.urlParser)
    }
}

/** The Neo collector's saved state: the launch count, and the values scripts save. */
class NeoConfigStore(sp: SharedPreferences?) {
    @JvmField
    val preferences: SharedPreferences = checkNotNull(sp) { "no app context" }

    @JvmField
    val launchId: Int = preferences.getInt("__launchid", 0) + 1

    @JvmField
    var launchIdSaved = false

    /** launchId() gives this launch's number to the scripts. */
    fun register(registry: OperatorRegistry) {
        registry.addOperator(object : BuiltinFunction("launchId", 0) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? = launchId
        })
    }
}

/** The lock of the Neo worker thread. */
object NeoThreads

/** The last errors of the Neo collector, kept for the debugger. */
class TraceLog : NeoCollector.TraceSink {
    @JvmField
    var lastError: String? = null

    @JvmField
    var lastThrowable: Throwable? = null

    @JvmField
    val lines = LinkedList<String>()
}

/** Reports an exception of the SDK as an error event. */
object ExceptionReporter {
    @JvmStatic
    fun report(e: Throwable) {
        val json = JSONObject()
        putStringSafely(json, "msg", e.toString())
        putStringSafely(json, "stack_trace", AdLogger2.stackTraceOf(e))
        TrackerHolder.trackError("ad_sdk_exception", json)
    }
}

/** Hands the collector's events to the listeners that asked for them (the debugger). */
class EventDispatcher {
    private val listeners = CopyOnWriteArrayList<(String, Any?) -> Unit>()

    fun addListener(listener: (String, Any?) -> Unit) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun dispatch(event: String, data: Any?) {
        listeners.forEach { it(event, data) }
    }
}

/** The Neo debugger's embedded server; DebugInitTask starts it once. */
object NeoDebuggerService {
    @JvmField
    var server: EmbedHttpServer? = null

    @JvmField
    var started = false
}

/**
 * A small HTTP server on the loopback address for the Neo debugger: POST /run runs the body as a
 * Neo script and answers its result; GET /trace answers the collector's errors and the events heard.
 */
class EmbedHttpServer(@JvmField val collector: NeoCollector, @JvmField val port: Int) : Runnable {
    @JvmField
    var serverSocket: ServerSocket? = null

    private val events = LinkedList<String>()

    @JvmField
    val eventListener: (String, Any?) -> Unit = { event, data ->
        synchronized(events) {
            events.add("$event $data")
            while (events.size > 100) events.poll()
        }
    }

    override fun run() {
        val socket = serverSocket ?: return
        while (!socket.isClosed) {
            try {
                socket.accept().use { serve(it) }
            } catch (e: Exception) {
                AdLogger2.warn("NeoDebuggerService", "serve fail", e)
            }
        }
    }

    private fun serve(client: Socket) {
        val reader = BufferedReader(InputStreamReader(client.getInputStream(), Charsets.UTF_8))
        val request = reader.readLine()?.split(" ") ?: return
        var length = 0
        while (true) {
            val line = reader.readLine() ?: break
            if (line.isEmpty()) break
            if (line.startsWith("Content-Length:", true)) length = line.substring(15).trim().toIntOrNull() ?: 0
        }
        val body = StringBuilder().also { var n = 0; while (n < length) { val c = reader.read(); if (c < 0) break; it.append(c.toChar()); n += when { c < 0x80 -> 1; c < 0x800 -> 2; c in 0xD800..0xDFFF -> 2; else -> 3 } } }.toString().toCharArray()
        val path = request.getOrNull(1) ?: "/"
        val (status, text) = when {
            request[0] == "POST" && path == "/run" -> try {
                "200 OK" to collector.runTasks(listOf(NeoTask("debug", String(body)))).toString()
            } catch (e: Exception) {
                "500 Internal Server Error" to e.toString()
            }
            request[0] == "GET" && path == "/trace" -> "200 OK" to JSONObject().apply {
                put("error_count", collector.errorCount)
                put("error_msg", collector.errorMessage ?: "")
                put("events", org.json.JSONArray(synchronized(events) { ArrayList(events) }))
            }.toString()
            else -> "404 Not Found" to ""
        }
        val bytes = text.toByteArray(Charsets.UTF_8)
        val out = client.getOutputStream()
        out.write("HTTP/1.1 $status\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: ${bytes.size}\r\nConnection: close\r\n\r\n".toByteArray())
        out.write(bytes)
        out.flush()
    }
}

/** Hands the lifecycle of the SDK's ad page (AllianceEmptyShellActivity) to the Neo collector. */
internal class AdActivityForwarder(private val listener: AdActivityListener) : android.app.Application.ActivityLifecycleCallbacks {
    private fun isAdPage(activity: android.app.Activity) =
        activity is com.kwai.network.framework.adCommon.activity.AllianceEmptyShellActivity

    override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: android.os.Bundle?) {
        if (isAdPage(activity)) listener.onAdActivityCreate()
    }

    override fun onActivityStarted(activity: android.app.Activity) {
        if (isAdPage(activity)) listener.onAdActivityStart()
    }

    override fun onActivityResumed(activity: android.app.Activity) {
        if (isAdPage(activity)) listener.onAdActivityResume()
    }

    override fun onActivityPaused(activity: android.app.Activity) {
        if (isAdPage(activity)) listener.onAdActivityPause()
    }

    override fun onActivityStopped(activity: android.app.Activity) {
        if (isAdPage(activity)) listener.onAdActivityStop()
    }

    override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: android.os.Bundle) {}

    override fun onActivityDestroyed(activity: android.app.Activity) {
        if (isAdPage(activity)) listener.onAdActivityDestroy()
    }
}
