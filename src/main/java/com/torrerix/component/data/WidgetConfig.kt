package com.torrerix.component.data

import strings.KeyNames

import Oo00O88fd.u3007O8fd

data class WidgetConfig(
    @u3007O8fd("Style")
    val style: List<String> = listOf(KeyNames.decode("", ""), KeyNames.decode("", "")),
    @u3007O8fd("IsStartSetting")
    val isStartSetting: Boolean = false,
    @u3007O8fd("IsGameSetting")
    val isGameSetting: Boolean = false,
    @u3007O8fd("SettingNumber")
    val settingNumber: Int = 1
)
