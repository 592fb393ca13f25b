/*
 * Walks a dot-separated path through nested JSONObject and Map values, one segment per step, and
 * returns the value the walk ends on. If it meets a PathAccessible on the way, that object
 * receives the rest of the path and its answer is returned.
 */
package com.kwai.network.core

import org.json.JSONObject

object ObjectPathResolver {

    fun resolvePath(
        obj: Any?,
        path: String?,
    ): Any? {
        if (obj == null) return null
        // A null or empty path returns the input unchanged.
        if (path.isNullOrEmpty()) return obj

        var curIndex = 0
        var curObj: Any? = obj

        val pathLen = path.length
        while (curIndex < pathLen && curObj != null) {
            // The remaining text is passed on as is: for "a.b.c", after stepping into a, the
            // PathAccessible receives "b.c".
            if (curObj is PathAccessible) {
                return curObj.getPath(path.substring(curIndex))
            }

            val splitIndex = path.indexOf('.', curIndex)
            val curPath = if (splitIndex < 0) {
                val segment = path.substring(curIndex)
                curIndex = pathLen
                segment
            } else {
                val segment = path.substring(curIndex, splitIndex)
                curIndex = splitIndex + 1
                segment
            }

            // Empty segments from leading or doubled dots are skipped, so "a..b" reads as "a.b". A
            // missing key turns curObj to null, which ends the loop.
            if (curPath.isNotEmpty()) {
                curObj = when (curObj) {
                    // JSONObject.opt gives null when the key is missing
                    is JSONObject -> if (curPath.isEmpty()) null else curObj.opt(curPath)
                    is Map<*, *> -> curObj[curPath]
                    else -> curObj
                }
            }
        }
        return curObj
    }
}
