/*
 * Derives an integer id for a ViewGroup by concatenating its resource entry name, its Context's
 * class name, and the class path from its top ViewGroup ancestor down to itself, then hashing the
 * result. Null input, an empty result or any exception gives 0.
 */
package com.dorrezo.space.code

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.dorrezo.space.log.DevLog

object ViewTracker {
    fun computeViewId(group: ViewGroup?): Int {
        if (group == null) {
            return 0
        }
        var view: View = group
        return try {
            val sb = StringBuilder()
            val nameStr = ViewUtils.getResourceName(group)
            if (!TextUtils.isEmpty(nameStr)) {
                sb.append(nameStr)
            }
            group.context?.javaClass?.canonicalName?.run {
                if (!TextUtils.isEmpty(this)) {
                    sb.append(this)
                }
            }
            val hierarchyPath = try {
                val pathList = ArrayList<String>()
                // Climbs the parents until one is not a ViewGroup, collecting each class name.
                // Reversing puts the top ancestor first, e.g.
                // "android.widget.FrameLayout/android.widget.LinearLayout".
                while (true) {
                    val parent = view.parent
                    val className = view.javaClass.canonicalName ?: "Unknown"
                    pathList.add(className)
                    if (parent !is ViewGroup) {
                        break
                    }
                    view = parent
                }
                pathList.reverse()
                pathList.joinToString("/")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (!TextUtils.isEmpty(hierarchyPath)) {
                sb.append(hierarchyPath)
            }
            val pathString = sb.toString()
            DevLog.logD("ViewTracker view id: $pathString")
            if (!TextUtils.isEmpty(pathString)) {
                // String.hashCode is deterministic, so the same context and layout path always
                // give the same id, though different paths can collide.
                val hash = pathString.hashCode()
                DevLog.logD("ViewTracker view id hashCode: $hash")
                hash
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
    }
}
