package com.kwai.network.core

import android.os.Debug
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.PrintWriter
import java.io.StringReader
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Runs remotely configured DSL tasks on a single worker thread and sends activity lifecycle events
 * to the handlers those tasks register. It also keeps CPU-time totals, which are reported when the
 * activity is destroyed.
 */
class NeoCollector : Collector {

    var hasNoError = false
    var execCount = 0L
    var execNanos = 0L
    var parseNanos = 0L
    var loadNanos = 0L
    var loadCount = 0L
    var loadBytes = 0L
    var threadNanos = 0L
    var errorCount = 0L
    var errorMessage: String? = null
    var errorCause: Throwable? = null

    var traceSink: TraceSink? = null
    var debugServer: EmbedHttpServer? = null
    val eventDispatcher = EventDispatcher()
    /**
     * generation grows each time the register set is replaced. Commands posted under an older
     * generation are dropped in runGuarded.
     */
    @Volatile
    var generation = 0
    @JvmField var registers = Registers()
    var lastTasks: Collection<NeoTask> = emptyList()
    val context: OperatorRegistry = OperatorRegistry(OperatorRegistry.INSTANCE)
    val sideloadTasks: HashMap<String?, NeoTask> = HashMap()
    val pendingTasks: HashMap<String?, NeoTask> = HashMap()
    val storage: NeoConfigStore
    val enabledTasks: HashMap<String?, Boolean?>? = HashMap<String?, Boolean?>()
    var neoTaskConfigs: HashMap<String, String> = HashMap()

    @Synchronized
    override fun init() {
        AdLogger2.info("Neo-KwaiCollector", "init")
        // initialized lives in the companion, so the context hookup runs once per process. The
        // launch id is written to preferences once per storage instance.
        if (!initialized) {
            AppContextHolder.initialize()
            initialized = true
        }
        this.storage.apply {
            if (!launchIdSaved) {
                this.preferences.edit().putInt("__launchid", this.launchId).apply()
                launchIdSaved = true
            }
        }
        runOnExecutor {
            this@NeoCollector.initNeoTasks()
        }
    }

    private fun initNeoTasks() {
        AdLogger2.info("Neo-KwaiCollector", "initNeoTasks")
        // Configs are loaded only once; later init calls return here.
        if (this.neoTaskConfigs.isNotEmpty()) {
            return
        }
        this.neoTaskConfigs = NeoTaskHelper.getNeoTasks()
        // Each config entry gets its own random track_id, so its load start and load finish events
        // can be paired. If sideload throws synchronously, the failed finish is reported right
        // here.
        this.neoTaskConfigs.entries.map { entry ->
            JSONObject().apply {
                putStringSafely(this, "track_id", UUID.randomUUID().toString())
                putStringSafely(this, "url", entry.key)
                putStringSafely(this, "msg", entry.value)
                (TrackerHolder.neoTracker as AnalyticsReporter).track("ad_neo_dsl_load_start", this)
            }.let {
                try {
                    this.sideload(NeoTask(entry.key, entry.value), DslLoadFinishListener(this, entry, it))
                } catch (e: Exception) {
                    this.onError("fail to initNeoTasks:" + entry.key, e)
                    putIntSafely(it, "success", 0)
                    putStringSafely(it, "error_message", "exception:" + e.message)
                    (TrackerHolder.neoTracker as AnalyticsReporter).track("ad_neo_dsl_load_finish", it)
                }
            }
        }
    }

    fun evaluateTasks(tasks: Collection<NeoTask>, registers: Registers?): Any? {
        var result: Any? = null
        init()
        var pe: Exception? = null
        for (task in tasks) {
            // Tasks missing from enabledTasks still run; only an explicit false skips a task.
            if (enabledTasks!!.containsKey(task.name) && enabledTasks[task.name] == false) {
                continue
            }

            val context = EvalContext()
            if (registers != null) {
                if (context.variables == null) {
                    context.variables = HashMap()
                }
                // Tasks reach the shared registers through "__registers__". currentTask names the
                // running task and is cleared afterwards, even if the task failed.
                context.variables!!["__registers__"] = registers
                registers.currentTask = task.name
            }

            val s = task.getSource()
            val parser = ExpressionParser(s, 0, s.length, this.context)
            try {
                // These are thread CPU times: parseNanos covers parsing alone, loadNanos covers
                // parse plus evaluate. The counters advance only when a task succeeds.
                val parseStart = Debug.threadCpuTimeNanos()
                val expression = Expression.parse(parser, task.name)
                val parseEnd = Debug.threadCpuTimeNanos()
                result = expression.evaluate(context, task.name)
                val runEnd = Debug.threadCpuTimeNanos()

                parseNanos += parseEnd - parseStart
                loadNanos += runEnd - parseStart
                loadCount++
                loadBytes += s.length.toLong()
            } catch (e: Exception) {
                // One failing task does not stop the rest. The last exception is rethrown after
                // all tasks have run, and the result comes from the last task that succeeded.
                pe = e
            }
            if (registers != null) {
                registers.currentTask = null
            }
        }
        if (pe != null) {
            throw pe
        }
        return result
    }

    fun runTasks(tasks: Collection<NeoTask>): Any? {
        // Caches are reset, the tasks are evaluated into fresh registers, and earlier sideloaded
        // tasks are forgotten. Bumping generation drops queued events meant for the old registers.
        this.reset()
        val n = Registers()
        val result = evaluateTasks(tasks, n)
        lastTasks = tasks
        sideloadTasks.clear()
        this.setRegisters(n)
        generation++
        return result
    }

    fun onError(format: String?, e: Throwable?) {
        AdLogger2.warn("Neo-KwaiCollector", "onError：" + format, e)

        errorCount++
        errorMessage = format
        errorCause = e
        AdLogger2.warn("Neo-KwaiCollector", format, e)

        val traceSink = traceSink
        if (traceSink != null) {
            val sink = traceSink as TraceLog
            sink.lastError = format
            sink.lastThrowable = e
            sink.lines.add("ERROR: $format")
            if (e != null) {
                try {
                    val sw = StringWriter()
                    val pw = PrintWriter(sw)
                    e.printStackTrace(pw)
                    val reader = BufferedReader(StringReader(sw.toString()))
                    pw.close()
                    var line: String?
                    while ((reader.readLine().also { line = it }) != null) {
                        sink.lines.add("    $line")
                    }
                } catch (ignored: IOException) {
                }
            }
            // The trace keeps at most 100 lines and drops the oldest first.
            while (sink.lines.size > 100) {
                sink.lines.poll()
            }
        }
        JSONObject().apply {
            putStringSafely(this, "msg", format)
            val stackTrace = AdLogger2.stackTraceOf(e)
            if (!TextUtils.isEmpty(stackTrace)) {
                putStringSafely(this, "stack_trace", stackTrace)
            }
            (TrackerHolder.neoTracker as AnalyticsReporter).trackError("ad_neo_dsl_error", this)
            if (e != null) {
                try {
                    // A failure while reporting is only logged, so it cannot escape onError.
                    ExceptionReporter.report(e)
                } catch (ignored: Throwable) {
                    AdLogger2.warn("Neo-KwaiCollector", "report Exception error", ignored)
                }
            }
        }
    }

    fun sideload(task: NeoTask, callback: TaskCallback?) {
        post({ this.sideloadTask(task, callback) }, false)
    }

    private fun sideloadTask(task: NeoTask, callback: TaskCallback?) {
        var failure: Exception? = null
        try {
            // Re-sideloading a name with an equal task does nothing. A changed task forces a full
            // rebuild: caches are reset, lastTasks and every sideloaded task are re-evaluated into
            // new registers, and generation is bumped. A new name evaluates only that task, on a
            // copy of the current registers.
            if (sideloadTasks.containsKey(task.name)) {
                val last = sideloadTasks[task.name]
                if (last != task) {
                    sideloadTasks[task.name] = task
                    this.reset()

                    val n = Registers()
                    if (this.lastTasks != null) {
                        this.evaluateTasks(this.lastTasks!!, n)
                    }
                    this.evaluateTasks(sideloadTasks.values, n)

                    this.setRegisters(n)
                    generation++
                }
            } else {
                val n = Registers(registers)
                this.evaluateTasks(listOf(task), n)
                this.setRegisters(n)
                sideloadTasks[task.name] = task
            }
            // With no callback, success simply returns; failures still reach onError below.
            if (callback == null) {
                return
            }
        } catch (e: Exception) {
            failure = e
        }

        if (failure == null) {
            val listener = callback as DslLoadFinishListener
            try {
                // If the listener itself throws, that is treated like a load failure and reported
                // with success 0.
                listener.onSuccess()
                return
            } catch (e: Exception) {
                failure = e
            }
        }

        this.onError("sideload fail", failure)
        if (callback != null) {
            val listener = callback as DslLoadFinishListener
            AdLogger2.error("Neo-KwaiCollector",
                "sideload fail: " + listener.entry.key,
                failure)
            listener.payload.apply {
                putIntSafely(this, "success", 0)
                putStringSafely(this, "error_message", "error:" + failure!!.message)
                (TrackerHolder.neoTracker as AnalyticsReporter).track("ad_neo_dsl_load_finish", this)
            }
        }
    }

    private fun runGuarded(generation: Int, command: Runnable) {
        // Generation 0 marks a command posted without reset, and such commands always run. Any
        // other command runs only if the registers have not been swapped since it was posted.
        if (generation == this.generation || generation == 0) {
            val cpuStart = Debug.threadCpuTimeNanos()
            try {
                command.run()
            } catch (e: Throwable) {
                onError("fail to execute", e)
            }
            val cpuEnd = Debug.threadCpuTimeNanos()
            val nanos = cpuEnd - cpuStart
            this.threadNanos = cpuEnd
            // Samples of zero, or of 1e10 ns (10 s) and more, are left out of execCount and
            // execNanos. threadNanos always keeps the latest CPU reading.
            if (nanos > 0L && nanos < 1e10) {
                execCount++
                execNanos += nanos
            }
        }
    }

    fun post(command: Runnable, reset: Boolean) {
        // With reset true, the command is tied to the current generation.
        val generation = if (reset) generation else 0
        getExecutor()!!.execute { this@NeoCollector.runGuarded(generation, command) }
    }

    @Synchronized
    fun reset() {
        DslCache.entries.clear()
        DslFunctions.reset()
    }

    @Synchronized
    fun onCleared() {}

    override fun onAdActivityStart() {
        AdLogger2.info("Neo-KwaiCollector", "onAdActivityStart: ")
        this.onAppEvent(EventHook.Event.onAdActivityStart, null)
    }

    override fun onAdActivityStop() {
        AdLogger2.info("Neo-KwaiCollector", "onAdActivityStop: ")
        this.onAppEvent(EventHook.Event.onAdActivityStop, null)
    }

    override fun onAdActivityCreate() {
        AdLogger2.info("Neo-KwaiCollector", "onAdActivityCreate: ")
        this.onAppEvent(EventHook.Event.onAdActivityCreate, null)
    }

    override fun onAdActivityDestroy() {
        AdLogger2.debug("Neo-KwaiCollector", "onAdActivityDestroy: ")
        this.onAppEvent(EventHook.Event.onAdActivityDestroy, null)
        // Nothing is reported until at least one command has been timed.
        if (execCount < 1L) {
            return
        }
        JSONObject().apply {
            putLongSafely(this, "exec_count", execCount)
            putLongSafely(this, "exec_nanos", execNanos)
            putLongSafely(this, "thread_nanos", threadNanos)
            putLongSafely(this, "parse_nanos", parseNanos)
            putLongSafely(this, "load_nanos", loadNanos)
            putLongSafely(this, "load_count", loadCount)
            putLongSafely(this, "load_bytes", loadBytes)
            putLongSafely(this, "maint_nanos", Debug.threadCpuTimeNanos())
            if (!hasNoError) {
                putLongSafely(this, "error_count", errorCount)
                val cause = errorCause
                val message: String?
                if (cause == null) {
                    message = errorMessage
                } else {
                    // Only one nested cause level is added. Example: "fail to execute\n Caused by
                    // IllegalStateException: x\n  Cause by IOException: y".
                    val builder = StringBuilder(errorMessage)
                    builder.append("\n Caused by ")
                    builder.append(cause.javaClass.simpleName)
                    builder.append(": ")
                    builder.append(cause.message)
                    if (cause.cause != null) {
                        builder.append("\n  Cause by ")
                        builder.append(cause.cause!!.javaClass.simpleName)
                        builder.append(": ")
                        builder.append(cause.cause!!.message)
                    }
                    message = builder.toString()
                }
                putStringSafely(this, "error_msg", message)
            }
            (TrackerHolder.neoTracker as AnalyticsReporter).track("ad_neo_dsl_performance", this)
        }
    }

    override fun onAdActivityResume() {
        AdLogger2.info("Neo-KwaiCollector", "onAdActivityResume: ")
        this.onAppEvent(EventHook.Event.onAdActivityResume, null)
    }

    override fun onAdActivityPause() {
        AdLogger2.info("Neo-KwaiCollector", "onAdActivityPause: ")
        this.onAppEvent(EventHook.Event.onAdActivityPause, null)
    }

    fun onAppEvent(event: EventHook.Event, arg2: Any?) {
        Log.i("Neo-KwaiCollector", "onAppEvent: $event")
        // Events with no handler in the current registers are dropped before anything is posted.
        val map = registers.events.map[event] ?: return
        // The argument is held weakly while queued. dispatchEvent skips the event if the argument
        // was collected in the meantime.
        val ref: WeakReference<Any?>? = if (arg2 == null) null else WeakReference(arg2)
        this.post({ this@NeoCollector.dispatchEvent(ref, map) }, true)
    }

    private fun dispatchEvent(ref: WeakReference<Any?>?, map: Map<String, ArrayList<*>>) {
        val arg2 = if (ref == null) null else ref.get()
        if (ref != null && arg2 == null) { // weak ref evict
            return
        }

        for ((key, value) in map) {
            // Handlers are copied to an array before the loop. Each handler's failure is reported
            // on its own, and the remaining handlers still run.
            val arr = value.toTypedArray()
            for (`object2` in arr) {
                val event = `object2` as EventHook
                try {
                    event.handle(arg2, key as String?)
                } catch (e: Exception) {
                    this.onError("[" + key + "]" + event.name + " eval fail onAppEvent", e)
                }
            }
        }
    }

    @Synchronized
    fun setRegisters(value: Registers) {
        value.scope.map.isEmpty()
        this.onCleared()
        registers = value
    }

    companion object {
        @JvmField
        var initialized = false

        @JvmField
        var instance: NeoCollector? = null

        @JvmField
        var executor: Executor? = null

        @JvmStatic
        fun getInstance(): NeoCollector {
            // The singleton is created lazily with double-checked locking.
            if (instance == null) {
                synchronized(NeoCollector::class.java) {
                    if (instance == null) {
                        instance = NeoCollector()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun getExecutor(): Executor? {
            if (executor == null) {
                synchronized(NeoThreads::class.java) {
                    try {
                        if (executor == null) {
                            // One worker thread with a queue of 64 slots. DiscardPolicy silently
                            // drops commands that arrive while the queue is full.
                            executor = ThreadPoolExecutor(
                                1, 1, 0L,
                                TimeUnit.MILLISECONDS, LinkedBlockingQueue(64),
                                ThreadPoolExecutor.DiscardPolicy())
                        }
                    } catch (t: Throwable) {
                        return Executors.newFixedThreadPool(1)
                    }
                }
            }
            return executor
        }
    }

    init {
        AppContextHolder.register(context)
        DslFunctions.register(context)
        DslExtensions.register(context)
        DslExtensions.register(context)
        val sp = PreferenceHelper.getPreferences("alliance_sp_neo_config")
        this.storage = NeoConfigStore(sp)
        this.storage.register(this.context)

        // eveFunnelDslConfig starts out disabled, so evaluateTasks skips it.
        enabledTasks!!["eveFunnelDslConfig"] = false
    }

    interface TaskCallback {
        fun onSuccess()
    }

    interface TraceSink
}
