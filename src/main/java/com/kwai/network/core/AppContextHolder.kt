package com.kwai.network.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.kuaishou.commercial.utility.ioc.ServiceManager

/** The SDK's app context and its shared helpers. */
object AppContextHolder {
    @JvmStatic
    val context: Context?
        get() = ServiceManager.getContext()

    /** Copies every key of from into into (later keys win). */
    @JvmStatic
    fun mergeJson(into: org.json.JSONObject, from: org.json.JSONObject?) {
        from?.keys()?.forEach { into.put(it, from.opt(it)) }
    }

    @JvmStatic
    fun merge(into: org.json.JSONObject, from: org.json.JSONObject?) = mergeJson(into, from)

    @JvmStatic
    fun createExecutor(poolSize: Int, priority: Int, order: QueueProcessingOrder): java.util.concurrent.Executor =
        createImageExecutor(poolSize, priority, order)

    /** Hooks the Neo collector to the SDK's ad page lifecycle. */
    @JvmStatic
    fun initialize() {
        (context?.applicationContext as? android.app.Application)
            ?.registerActivityLifecycleCallbacks(AdActivityForwarder(NeoCollector.getInstance()))
    }

    /** The app context helpers add no script function of their own. */
    @JvmStatic
    fun register(registry: OperatorRegistry) {
    }

    /** Puts child into parent (once). */
    @JvmStatic
    fun attachView(layout: BaseLayout, parent: ViewGroup, child: View) {
        if (child.parent == null) parent.addView(child)
    }

    @JvmStatic
    fun applyPadding(view: View, padding: Edges) = view.setPadding(padding.left, padding.top, padding.right, padding.bottom)

    @JvmStatic
    fun clearViews(group: ViewGroup) = group.removeAllViews()

    /** The available size, held under the limit where there is one (a limit of 0 means none). */
    @JvmStatic
    fun resolveSize(available: Int, limit: Int): Int = if (limit > 0) minOf(available, limit) else available

    /** A size in px, neither MATCH_PARENT nor WRAP_CONTENT. */
    @JvmStatic
    fun isFixed(dimension: Int): Boolean = dimension >= 0

    @JvmStatic
    fun fixedSize(available: Int, dimension: Int): Int = minOf(available, dimension)

    /** MATCH_PARENT takes all that is available; otherwise the content size, held to what is available. */
    @JvmStatic
    fun clampSize(dimension: Int, size: Int, available: Int): Int =
        if (dimension == LayoutParamsInfo.MATCH_PARENT) available else minOf(size, available)

    @JvmStatic
    fun append(into: MutableList<org.json.JSONObject>, entry: org.json.JSONObject) {
        into.add(entry)
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun sendTrack(model: TrackModel, params: Map<String, String>?, listener: TrackListener?) =
        TrackSender.send(model, params, listener)
}
