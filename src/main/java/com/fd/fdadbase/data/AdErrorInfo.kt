package com.fd.fdadbase.data

class AdErrorInfo {
    @JvmField var code: Int = 0
    @JvmField var msg: String = ""


    // Accessors in the call form the adapters use.
    fun getCode(): Int = code
    fun setCode(value: Int) { code = value }
    fun getMsg(): String = msg
    fun setMsg(value: String) { msg = value }
}
