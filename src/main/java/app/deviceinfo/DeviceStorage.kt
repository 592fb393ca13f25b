/*
 * Persists a few string settings (device id, channel, test-environment flag, two eCPM values,
 * country code) in a Java Properties file on external storage. Every read and write goes through
 * readProperty and writeProperty, which do nothing unless AdSdkManager.isDebugMode is true and
 * storage access is granted. When either check fails, reads return the caller's default and writes
 * are silently dropped. Some getters keep the loaded value in a field and reuse it until it is
 * non-empty.
 */
package app.deviceinfo

import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.ContextCompat
import ads.sdk.AdSdkManager
import StringLookup.StringDecoder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Properties

object DeviceStorage {
    /**
     * Each decoded name is only a prefix: the stored key is the name followed by
     * AdSdkManager.dataKey.
     */
    private val CHANNEL_KEY = StringDecoder.decode(
        "",
        ""
    )

    private val TEST_ENV_KEY = StringDecoder.decode(
        "",
        ""
    )
    private val DEVICE_ID_KEY = StringDecoder.decode(
        "",
        ""
    )
    private val ECPM_KEY = StringDecoder.decode(
        "",
        ""
    )
    private val ECPM_CACHE_KEY = StringDecoder.decode(
        "",
        ""
    )
    private val COUNTRY_CODE_KEY = StringDecoder.decode(
        "",
        ""
    )


    // 文件路径 - 外部存储
    private val BASE_DIR = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${
        StringDecoder.decode("",
            "")
    }"
    /**
     * The file sits inside BASE_DIR, so writeProperty creates BASE_DIR before creating the file;
     * both paths are fixed when the object is first initialized.
     */
    private val FILE_PATH = "$BASE_DIR${File.separator}${
        StringDecoder.decode("",
            "")
    }"

    // 内存缓存

    private var deviceId: String = ""
    /**
     * An empty string in these cache fields means the value has not been loaded, so an empty
     * stored value causes a file read on every call.
     */
    private var channelId: String = ""

    // 运行状态
    private var testEnvCache: String = ""
    private var cachedAdEcpm: String = ""
    private var cachedAdKey: String = ""

    private var countryCode: String = ""


    // 检查是否有存储权限
    private fun hasStoragePermission(): Boolean {
        // From Android 11 (R) the all-files-access grant is checked; earlier versions check a
        // runtime permission against AdSdkManager.application.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                AdSdkManager.application,
                StringDecoder.decode("",
                    "")
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun getDeviceId(): String {
        // Once a non-empty id is cached, the file is not read again, and setDeviceId writes only
        // to the file, not to this field.
        if (TextUtils.isEmpty(deviceId) && AdSdkManager.isDebugMode && hasStoragePermission()) {
            try {
                deviceId = readProperty(DEVICE_ID_KEY,"")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return deviceId
    }

    fun setEcpm(eCpm: String) {
        writeProperty(ECPM_KEY, eCpm)
    }


    fun isTestEnv(): Boolean {
        if(testEnvCache.length == 0){
            // toBoolean is true only for "true" in any letter case; setTestEnv does not update
            // testEnvCache, so an already cached value stays as it is.
            testEnvCache = readProperty(TEST_ENV_KEY, StringDecoder.decode("", ""))
        }
        return testEnvCache.toBoolean()
    }

    fun setTestEnv(testEnv: Boolean) {
        writeProperty(TEST_ENV_KEY,testEnv.toString())
    }

    // 核心写入方法 - 统一写入逻辑
    fun writeProperty(name: String, value: String) {
        // For example, name "a" with dataKey "_b" gives the key "a_b".
        val key = "$name${AdSdkManager.dataKey}"
        // 检查是否满足写入条件
        if (!AdSdkManager.isDebugMode || !hasStoragePermission()) {
            return
        }

        // 确保目录存在
        File(BASE_DIR).apply {
            if (!exists()) mkdir()
        }

        // 准备文件路径
        val file = File(FILE_PATH)
        // If creation fails, the error is only logged; opening the input stream below then throws
        // an IOException, which is caught, so the write is skipped.
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val filePath = file.absolutePath

        val props = Properties()
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null

        try {
            // The existing file is loaded before the output stream is opened, because opening it
            // truncates the file; this order keeps the other keys when the merged set is stored.
            fis = FileInputStream(filePath)
            props.load(fis)
            fos = FileOutputStream(filePath)
            props.setProperty(key, value)
            // Properties.store writes this string as a "#" comment line at the top of the file.
            props.store(
                fos,
                "${StringDecoder.decode("","")}${key}${
                    StringDecoder.decode("",
                        "")
                }"
            )
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
                fos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setCountryCode(countryCode: String) {
        writeProperty(COUNTRY_CODE_KEY, countryCode)
    }

    fun getCountryCode(): String {
        if(this.countryCode.length == 0){
            this.countryCode = readProperty(COUNTRY_CODE_KEY,"")
        }
        return this.countryCode
    }

    fun setDeviceId(deviceId: String) {
        // Empty ids are ignored, so a stored id is never overwritten with an empty one.
        if (!AdSdkManager.isDebugMode || !hasStoragePermission()) {
            return
        }
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                writeProperty(DEVICE_ID_KEY, deviceId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getChannelId(): String {
        if (channelId.length == 0) {
            channelId = readProperty(CHANNEL_KEY, "")
        }
        return channelId
    }

    fun readProperty(name: String, defaultValue: String): String {
        val key = "$name${AdSdkManager.dataKey}"
        if (AdSdkManager.isDebugMode && hasStoragePermission()) {
            val prop = Properties()
            try {
                // The inline use block closes the stream even on the early return; a missing file
                // throws, is caught, and yields defaultValue.
                FileInputStream(FILE_PATH).use { input ->
                    prop.load(input)
                    return prop.getProperty(key, defaultValue)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return defaultValue
    }


    fun setChannelId(channelId: String) {
        writeProperty(CHANNEL_KEY, channelId)
    }


    fun setEcpmCache(eCpm: String) {
        writeProperty(ECPM_CACHE_KEY, eCpm)
    }
}
