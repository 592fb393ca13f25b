/*
 * Device helpers: a cached check of whether /proc/cpuinfo mentions neither Intel nor AMD, and a
 * vibration call that runs only when permission is granted.
 */
package com.dorrezo.space.code

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Vibrator
import androidx.core.content.ContextCompat
import com.dorrezo.space.log.DevLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Locale

object DeviceUtil {

    private var nonIntelAmdCpu: Boolean? = null
    var cpuInfo: String? = null

    fun isNonIntelAmdCpu(): Boolean {
        // Computed once and cached, so later calls return the stored value without reading
        // /proc/cpuinfo again.
        if (this.nonIntelAmdCpu == null) {
            val sb = try {
                val exec =
                    ProcessBuilder("/system/bin/cat", "/proc/cpuinfo").start()
                BufferedReader(
                    InputStreamReader(exec.inputStream, StandardCharsets.UTF_8)
                ).use { bufferedReader ->
                    val sb2 = StringBuilder()
                    // Lines are joined with no separator and lowercased, so a match can fall
                    // anywhere in the text. An unreadable file gives an empty string, and the
                    // result is then true.
                    bufferedReader.lines().forEach { sb2.append(it) }
                    sb2.toString().lowercase(Locale.getDefault())
                }
            } catch (ignore: IOException) {
                ""
            }
            this.nonIntelAmdCpu = false
            if (!sb.contains("intel") && !sb.contains("amd")) {
                this.nonIntelAmdCpu = true
            }
        }
        return nonIntelAmdCpu!!
    }

    @SuppressLint("MissingPermission")
    fun vibrate(application: Application, vibratePattern: LongArray, index: Int) {
        val hasPermission = (ContextCompat.checkSelfPermission(
            application,
            "android.permission.VIBRATE"
        ) == PackageManager.PERMISSION_GRANTED).also {
            DevLog.logD("PermissionUtil, Permission: android.permission.VIBRATE, $it")
        }
        if (hasPermission) {
            val vibrator = application.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            try {
                if (vibrator?.hasVibrator() == true) {
                    // With the platform Vibrator API, index is the position in the pattern to
                    // repeat from, and -1 plays the pattern once. Errors from the vibrator are
                    // logged and dropped.
                    vibrator.vibrate(vibratePattern, index)
                }
            } catch (e: Exception) {
                DevLog.logW("e1 vibrate error: ${e.message}")
            }
        }
    }

}
