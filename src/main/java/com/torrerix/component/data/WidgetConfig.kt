/*
 * Widget settings that Gson maps to capitalized JSON keys; every field has a default, so Kotlin
 * emits a no-arg constructor and keys missing from the JSON keep these defaults.
 */
package com.torrerix.component.data

import strings.KeyNames

import com.google.gson.annotations.SerializedName

data class WidgetConfig(
    @SerializedName("Style")
    val style: List<String> = listOf(KeyNames.decode("", ""), KeyNames.decode("", "")),
    @SerializedName("IsStartSetting")
    val isStartSetting: Boolean = false,
    @SerializedName("IsGameSetting")
    val isGameSetting: Boolean = false,
    @SerializedName("SettingNumber")
    val settingNumber: Int = 1
)
