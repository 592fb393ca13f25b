package com.kwai.network.core

import android.animation.TypeEvaluator
import android.graphics.PointF

/** A 2D value (dp). */
class Vector2(@JvmField var x: Float = 0f, @JvmField var y: Float = 0f)

/** Where a view moves: its size and the start (offset) and end (trim) control points. */
class PlacementHolder {
    @JvmField
    var view: Vector2? = null

    @JvmField
    var offset: Vector2? = null

    @JvmField
    var trim: Vector2? = null
}

/** Moves along a quadratic Bezier curve through one control point. */
class OffsetEvaluator(private val control: PointF) : TypeEvaluator<PointF> {
    override fun evaluate(t: Float, start: PointF, end: PointF): PointF {
        val u = 1 - t
        return PointF(
            u * u * start.x + 2 * u * t * control.x + t * t * end.x,
            u * u * start.y + 2 * u * t * control.y + t * t * end.y
        )
    }
}

/** Moves along a cubic Bezier curve through two control points. */
class OffsetTrimEvaluator(private val c1: PointF, private val c2: PointF) : TypeEvaluator<PointF> {
    override fun evaluate(t: Float, start: PointF, end: PointF): PointF {
        val u = 1 - t
        val a = u * u * u
        val b = 3 * u * u * t
        val c = 3 * u * t * t
        val d = t * t * t
        return PointF(
            a * start.x + b * c1.x + c * c2.x + d * end.x,
            a * start.y + b * c1.y + c * c2.y + d * end.y
        )
    }
}
