package com.fd.fdadbase.data

class AdErrorInfo {
    var code: Int = 0
    var msg: String = ""
}
