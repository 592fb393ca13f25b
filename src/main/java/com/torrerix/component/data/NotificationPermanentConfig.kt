package com.torrerix.component.data

// 通知栏配置-常驻吐司提示设置
data class NotificationPermanentConfig(
    var debounceTime: Int = 15,
    var screenOnNumber: Int = 3 //进入界面后，下滑触发弹窗次数限制
)
