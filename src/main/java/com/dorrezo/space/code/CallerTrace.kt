package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog

object CallerTrace {
    /**
     * Returns "Class.method" of the first frame outside com.dorrezo.space that follows the first
     * frame inside it, which is the code that called into the package. Example: [getStackTrace,
     * com.dorrezo.space.A.x, com.app.Main.run] gives "com.app.Main.run". The result is empty when
     * no such frame exists or anything throws.
     */
    fun getCallerName(elements :Array<StackTraceElement>?): String {
        var caller = ""
        try {
            val pkg = "com.dorrezo.space"
            if (elements != null) {
                var index = -1
                for (i in elements.indices) {
                    val clsName = elements[i].className
                    if (clsName.startsWith(pkg)) {
                        index = i
                        break
                    }
                }
                if (index == -1) {
                    return ""
                }

                for (i in index until elements.size) {
                    val clsName = elements[i].className
                    if (!clsName.startsWith(pkg)) {
                        val e = elements[i]
                        caller = e.className + "." + e.methodName
                        DevLog.logD("TraceUtils getCaller: $caller")
                        break
                    }
                }
            }

        } catch (ignored: Throwable) {
        }

        return caller
    }
}
