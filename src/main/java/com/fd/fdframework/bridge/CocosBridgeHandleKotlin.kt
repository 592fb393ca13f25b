/*
 * Routes calls from script to a bound bridge object by reflection. call first looks for a declared
 * method with the given name taking a JSONObject and a CocosCompletionHandler, and falls back to
 * one taking only a JSONObject. bindInterface must run first, and until then every call returns an
 * empty string. Handler-style methods deliver output later by evaluating callbackMethodName(value)
 * through the bound IBridgeCallback, so call itself returns an empty string for them; plain
 * methods have their return value turned into a string and returned directly.
 */
package com.fd.fdframework.bridge

import android.text.TextUtils
import java.lang.reflect.Method
import org.json.JSONObject
import util.StringUtils

object CocosBridgeHandleKotlin {

    private var sCocosBridgeObj: Any? = null
    internal var sBridgeCallback: IBridgeCallback? = null

    fun bindInterface(bridgeInterface: Any?, iBridgeCallback: IBridgeCallback?) {
        sCocosBridgeObj = bridgeInterface
        sBridgeCallback = iBridgeCallback
    }

    fun call(methodName: String, args: String, callbackMethodName: String?): String {
        if (null == sCocosBridgeObj) return ""
        if (TextUtils.isEmpty(methodName)) return ""
        val clazz = sCocosBridgeObj!!.javaClass
        // args must parse as a JSON object; a parse failure, a missing method, or an exception
        // inside the invoked method is caught and gives an empty string.
        return try {
            val jsonObj = JSONObject(args)
            var method: Method?
            var isCallbackMethod = false
            try {
                // getDeclaredMethod sees only methods declared on the runtime class itself, so
                // inherited methods cannot be reached by name.
                method = clazz.getDeclaredMethod(
                    methodName,
                    JSONObject::class.java,
                    CocosCompletionHandler::class.java
                )
                isCallbackMethod = true
            } catch (ignore: Exception) {
                method = clazz.getDeclaredMethod(methodName, JSONObject::class.java)
            }
            // Making the method accessible lets non-public declared methods be invoked too.
            if (null != method) method.isAccessible = true
            if (isCallbackMethod) {
                method?.invoke(sCocosBridgeObj, jsonObj, object : CocosCompletionHandler {
                    override fun complete(retValue: String?) {
                        complete(retValue, true)
                    }

                    override fun setProgressData(value: String?) {
                        complete(value, false)
                    }

                    override fun complete() {
                        complete("", true)
                    }


                    // Calls the JS callback as callbackMethodName(retValue)
                    private fun complete(retValue: String?, complete: Boolean) {
                        if (null != callbackMethodName && !StringUtils.isEmpty(
                                callbackMethodName
                            )
                        ) {
                            // The value is pasted in raw, so it must already be valid script; for
                            // callbackMethodName "onDone", {"a":1} becomes onDone({"a":1}), and a
                            // null value becomes onDone(). Progress updates call the same
                            // function.
                            val jsStr = callbackMethodName + "(" + (retValue ?: "") + ")"
                            sBridgeCallback?.evaluateJavascript(jsStr)
                        }
                    }
                })
                ""
            } else {
                //无回调函数
                method?.invoke(sCocosBridgeObj, jsonObj).toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
