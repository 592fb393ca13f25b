package com.kwai.network.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Where a layout tree lives. */
class LayoutHost(@JvmField val context: Context)

/** The four sides of a margin or a padding, in px. */
class Edges @JvmOverloads constructor(
    @JvmField var left: Int = 0,
    @JvmField var top: Int = 0,
    @JvmField var right: Int = 0,
    @JvmField var bottom: Int = 0
)

/** A node's size rules: width and height in px, or MATCH_PARENT / WRAP_CONTENT; limits of 0 mean none. */
class LayoutParamsInfo {
    @JvmField var width = WRAP_CONTENT
    @JvmField var height = WRAP_CONTENT
    @JvmField var widthLimit = 0
    @JvmField var heightLimit = 0
    @JvmField val margin = Edges()
    @JvmField val padding = Edges()

    companion object {
        const val MATCH_PARENT = -1
        const val WRAP_CONTENT = -2
    }
}

/** The settings of one layout kind (a container makes its own with createLayout). */
open class LayoutHelper

/** The settings of a scrolling row. */
class LayoutConfig : LayoutHelper() {
    @JvmField
    var scrollBarEnabled = false
}

class LayoutInfo(@JvmField val host: LayoutHost, @JvmField val params: LayoutParamsInfo) {
    @JvmField
    var config: LayoutHelper? = null
}

class LayoutSize {
    @JvmField var width = 0
    @JvmField var height = 0
}

/** Where a child sits in its container. */
class ItemPosition(@JvmField val left: Int, @JvmField val top: Int)

/** One node of the layout tree: it measures itself and shows one view. */
abstract class LayoutItem<V : View>(builder: Builder) {
    @JvmField
    val info: LayoutInfo = builder.info

    @JvmField
    val size = LayoutSize()

    abstract fun getView(): View

    /** A leaf takes its fixed size, or what is available. */
    open fun measure(widthSpec: Int, heightSpec: Int) {
        size.width = if (AppContextHolder.isFixed(info.params.width)) AppContextHolder.fixedSize(widthSpec, info.params.width) else AppContextHolder.resolveSize(widthSpec, info.params.widthLimit)
        size.height = if (AppContextHolder.isFixed(info.params.height)) AppContextHolder.fixedSize(heightSpec, info.params.height) else AppContextHolder.resolveSize(heightSpec, info.params.heightLimit)
    }

    open fun layoutChildren() {}

    open fun bindData() {}

    open fun attachTo(parent: ViewGroup) {
        bindData()
        if (getView().parent == null) parent.addView(getView())
    }

    class Builder(@JvmField val info: LayoutInfo)
}

/** The children of a container, in order. */
class LayoutChildren(@JvmField val list: MutableList<LayoutItem<*>>)

/** A container node: measures and places its children and puts their views into its container view. */
abstract class BaseLayout(builder: Builder) : LayoutItem<ViewGroup>(builder) {
    @JvmField
    val items: MutableList<LayoutItem<*>> = ArrayList()

    @JvmField
    val children = LayoutChildren(items)

    @JvmField
    val positions: MutableMap<LayoutItem<*>, ItemPosition> = LinkedHashMap()

    @JvmField
    var rootView: View? = null

    init {
        if (info.config == null) info.config = createLayout()
    }

    fun addItem(item: LayoutItem<*>) {
        items.add(item)
    }

    abstract fun createLayout(): LayoutHelper

    abstract fun getContainer(): ViewGroup

    abstract fun getScrollParent(): ViewGroup

    abstract fun applyScrollBar()

    abstract fun recycle()

    /** Adds each child's view at its place, then sets the scroll bar. */
    override fun attachTo(parent: ViewGroup) {
        bindData()
        if (getView().parent == null) parent.addView(getView())
        for (child in items) {
            child.attachTo(getContainer())
            val pos = positions[child] ?: ItemPosition(0, 0)
            child.getView().layoutParams = FrameLayout.LayoutParams(child.size.width, child.size.height).apply {
                leftMargin = pos.left
                topMargin = pos.top
            }
        }
        applyScrollBar()
    }
}
