/*
 * Calls methods by name on a bound bridge object via reflection, passing arguments parsed from a
 * JSON string. bindInterface must run first, or call returns an empty string. A (JSONObject,
 * DataCallback) overload is preferred, and its callback result is built into a script and passed
 * to the bound IBridgeCallback. Otherwise a (JSONObject) overload runs and the string form of its
 * result is returned.
 */
package com.fd.fdframework.bridge

import android.text.TextUtils
import com.fd.fdframework.data.DataCallback
import strings.StringLookup
import util.StringUtils
import java.lang.reflect.Method
import org.json.JSONObject

/**
 * 双向通信 H5 To APP
 * 通过 bindInterface(bridgeObj,IBridgeCallback)  bridgeObj 为桥接对象，内有约定的方法
 * 方法参数方式个数可变
 */

object UnityBridgeHandleKotlin {
    private var sCocosBridgeObj: Any? = null
    internal var sBridgeCallback: IBridgeCallback? = null

    fun bindInterface(bridgeInterface: Any?, iBridgeCallback: IBridgeCallback?) {
        sCocosBridgeObj = bridgeInterface
        sBridgeCallback = iBridgeCallback
    }

    fun call(methodName: String, args: String, callbackMethodName: String?): String {
        if (sCocosBridgeObj == null || TextUtils.isEmpty(methodName)) {
            return ""
        }
        val cls = sCocosBridgeObj!!.javaClass
        try {
            var method: Method?
            val objArgs = JSONObject(args)
            var methodMayBeAsync = false
            try {
                // If no such overload exists, getDeclaredMethod throws, and the one-argument form
                // is looked up instead.
                method = cls.getDeclaredMethod(methodName, JSONObject::class.java, DataCallback::class.java)
                methodMayBeAsync = true
            } catch (e: Exception) {
                // Only methods declared on the class itself are found. If this lookup also fails,
                // the outer catch logs it and the call returns an empty string.
                method = cls.getDeclaredMethod(methodName, JSONObject::class.java)
            }
            method?.setAccessible(true)
            if (!methodMayBeAsync) {
                // A null result becomes the text "null".
                return method?.invoke(sCocosBridgeObj, objArgs).toString()
            } else {
                // The async path returns an empty string at once, and the callback may run later.
                method?.invoke(sCocosBridgeObj, objArgs, DataCallback { jsonObject ->
                    callbackMethodName?.takeIf { !StringUtils.isEmpty(it) }?.also {
                        val args1 = jsonObject.toString()
                        val javascript = StringLookup.decode("", "") + callbackMethodName +
                                StringLookup.decode("", "") + args1
                        sBridgeCallback?.evaluateJavascript(javascript)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }
}
