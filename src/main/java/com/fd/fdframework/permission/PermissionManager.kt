/*
 * Keeps one shared list of permission names and one callback. The builder fills both, then request
 * drops every name ColorAdWrapper reports as already held. If none remain it calls onGranted at
 * once; otherwise it narrows the list and shows a PermissionAsKDialog.
 */
package com.fd.fdframework.permission

import helper.ColorAdWrapper
import androidx.fragment.app.FragmentActivity

/**
 * 该对象用来统一申请权限
 * params :
 *
 *  permissions 权限名称
 *  request 立即请求权限
 *
 */
object PermissionManager {
    var permissions: MutableList<String> = mutableListOf()
    var callback: Callback? = null

    interface Callback {
        fun onGranted()
        fun onDenied()
    }

    object PermissionBuilder {

        fun withPermissions(permissions: List<String>): PermissionBuilder {
            // Clearing first makes each call replace the list left by an earlier request rather
            // than add to it.
            PermissionManager.permissions.clear()
            PermissionManager.permissions.addAll(permissions)
            return this
        }

        fun withCallback(event: Callback?): PermissionBuilder {
            PermissionManager.callback = event
            return this
        }

        fun request(activity: FragmentActivity) {
            val needPermissions = mutableListOf<String>()
            permissions.forEach {
                if (ColorAdWrapper.hasPermission(it, activity)) return@forEach
                needPermissions.add(it)
            }
            if (needPermissions.isEmpty()) {
                callback?.onGranted()
                return
            }
            // The shared list is reduced to the missing names before the dialog opens; for
            // example, with three names of which one is held, two remain.
            permissions = needPermissions.toMutableList()
            PermissionAsKDialog().showIn(activity)
        }
    }
}
