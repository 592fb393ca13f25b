package com.fd.fdframework.bridge

/** Permission request results as the bridge, GameBaseActivity and TransferActivity receive them. */
object PermissionHelper {
    interface PermissionCallback {
        fun onSuccess()
        fun onFail()
    }
}
