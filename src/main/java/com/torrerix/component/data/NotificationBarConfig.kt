/*
 * Holds mutable notification bar settings with defaults, so a no-argument instance gets number 10,
 * debounceTime 15, startTime 0 and endTime 24.
 */
package com.torrerix.component.data

data class NotificationBarConfig(
    var number: Int = 10,
    var debounceTime: Int = 15,
    var isFirstDay: Boolean = false,
    var screenOn: Boolean = false, //开屏下滑不触发弹窗
    var isStartPush: Boolean = false, //开屏弹窗活动是否开放随机弹窗
    var screenOnNumber: Int = 3, //进入界面后，下滑触发弹窗次数限制
    var startTime: Int = 0,
    var endTime: Int = 24
)
