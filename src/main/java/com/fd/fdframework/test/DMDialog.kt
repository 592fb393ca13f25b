/*
 * Shows a debug dialog that lets a tester view and overwrite device, channel, country, eCPM,
 * consent and test-environment settings. onCreate inflates the layout, pre-fills each field from
 * ConsentManager, DeviceStorage, DeviceIdProvider, AdConfig and AdSdkManager, and wires the
 * buttons and checkboxes. It also starts a storage permission request. The confirm button hands
 * the views to onConfirmClick, which validates the device id on the calling thread, persists
 * changed values on an IO coroutine, then returns to the main thread to toast and dismiss. The EEA
 * checkbox writes through to ConsentManager at once, while all other edits wait for confirm.
 */
package com.fd.fdframework.test

import ad.limit.AdSessionConfig as AdConfig
import ads.sdk.AdSdkManager
import analytics.AnalyticsManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.core.app.ActivityCompat
import app.deviceinfo.DeviceStorage
import app.http.DeviceIdProvider
import com.fd.fdframework.R
import com.fd.fdframework.activity.AdDebugActivity
import consent.ConsentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import StringLookup.StringDecoder
import util.AdAdapter
import app.oss.DensityUtil as DensityHelper

class DMDialog(val activity: Activity) : AppCompatDialog(activity) {

    /**
     * Holds the inverse of the debug checkbox. It is seeded from AdSdkManager.isAdEnabled() in
     * onCreate, flipped by onDebugModeChanged, and passed to DeviceStorage.setTestEnv on every
     * confirm.
     */
    private var debugMode = false

    /**
     * onConfirmClick launches its work from this scope onto Dispatchers.IO.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * isChecked is set before the listener is attached, so showing the stored EEA state does not
     * call onEeaCheckChanged.
     */
    private fun bindEeaCheckbox(root: View) {
        val isInEea = ConsentManager.getInstance(context).isInEea
        root.findViewById<CheckBox>(R.id.cb_enable_eea).apply {
            isChecked = isInEea
            setOnCheckedChangeListener { _, isChecked -> onEeaCheckChanged(isChecked) }
        }
    }

    private fun onEeaCheckChanged(isChecked: Boolean) {
        // Unlike the other fields, this is saved as soon as the box is toggled, even if the dialog
        // is later cancelled.
        ConsentManager.getInstance(context).isInEea = isChecked
    }

    private fun configureWindow() {
        window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            // The width is fixed at 306 dp converted to pixels, and the height wraps the content,
            // so the layout's own root size has no effect.
            attributes = attributes?.apply {
                width = DensityHelper.dpToPx(this@DMDialog.context, 306)
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
        }
    }

    private fun requestStoragePermission() {
        // Android 11+ grants this access through a settings screen instead of a runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(StringDecoder.decode("", ""))
            intent.data = Uri.parse(StringDecoder.decode("", "") + activity.packageName)
            // The results for request codes 99 and 100 are delivered to the host activity, not to
            // this dialog.
            activity.startActivityForResult(intent, 99)
        } else {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(StringDecoder.decode("", "")),
                100
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Inflating with a null parent drops the root layout params, which is why configureWindow
        // sets the window size explicitly.
        val rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_dm, null)
        // The checkbox is found on rootView itself, so binding works before setContentView.
        bindEeaCheckbox(rootView)
        setContentView(rootView)

        // 控件绑定
        val deviceIdView = rootView.findViewById<EditText>(R.id.et_device_id)
        val channelIdView = rootView.findViewById<EditText>(R.id.et_channel_id)
        val countryCodeView = rootView.findViewById<EditText>(R.id.et_countryCode_id)
        val increaseEcpmView = rootView.findViewById<EditText>(R.id.et_increase_ecpm)
        val compareEcpmView = rootView.findViewById<EditText>(R.id.et_compare_ecpm)
        val clearCacheCheck = rootView.findViewById<CheckBox>(R.id.cb_clear_cache)
        val debugModeCheck = rootView.findViewById<CheckBox>(R.id.cb_debug_mode)
        val confirmButton = rootView.findViewById<Button>(R.id.btn_confirm)
        val adDebugButton = rootView.findViewById<Button>(R.id.btn_ad_debug)
        val outsideDebugButton = rootView.findViewById<Button>(R.id.btn_outside_debug)
        val umpDebugButton = rootView.findViewById<Button>(R.id.btn_ump)
        val resetConsentButton = rootView.findViewById<Button>(R.id.btn_reset_consent)
        val versionView = rootView.findViewById<TextView>(R.id.tv_app_version)
        val distinctIdView = rootView.findViewById<TextView>(R.id.tv_distinctId)
        // 设备hash
        val deviceHashedIdView = rootView.findViewById<EditText>(R.id.et_test_device_hashed_id)
        // The current consent string pre-fills this field. On confirm, a non-blank value in it
        // replaces the stored consent string.
        val consentStr = ConsentManager.getInstance(context).consentString
        deviceHashedIdView.setText(consentStr)

        // 配置窗口
        configureWindow()

        // 初始化版本号
        versionView?.text = StringDecoder.decode("", "") + AdSdkManager.getChannelCode()

        // 初始化distinctId
        distinctIdView.text = StringDecoder.decode("", "") + AnalyticsManager.getSdkId()

        //初始化设备ID
        val storedId = DeviceIdProvider.loadStoredId(context)
        // These values are read once here. storedId is kept as the baseline that onConfirmClick
        // compares against to skip unchanged writes.
        val countryStr = DeviceStorage.getCountryCode()

        countryCodeView?.setText(countryStr)
        deviceIdView?.setText(storedId)
        channelIdView?.setText(AdConfig.resolveChannel())
        debugMode = AdSdkManager.isAdEnabled()
        // The checkbox shows the inverse of the enabled flag: checked means debugMode is false.
        debugModeCheck.isChecked = !debugMode

        adDebugButton.setOnClickListener { onAdDebugClick() }
        outsideDebugButton.setOnClickListener { onOutsideDebugClick() }
        umpDebugButton.setOnClickListener { onUmpClick() }
        resetConsentButton.setOnClickListener { onResetConsentClick() }

        confirmButton.setOnClickListener {
            onConfirmClick(
                deviceIdView,
                channelIdView,
                increaseEcpmView,
                compareEcpmView,
                deviceHashedIdView,
                clearCacheCheck,
                storedId,
                countryCodeView
            )
        }
        // The listener is attached after the initial isChecked assignment, so pre-filling does not
        // flip debugMode.
        debugModeCheck.setOnCheckedChangeListener { _, isChecked -> onDebugModeChanged(isChecked) }
        // The permission is requested each time the dialog is created, regardless of whether it
        // was already granted.
        requestStoragePermission()
    }

    private fun onConfirmClick(
        deviceIdView: EditText?, channelIdView: EditText?,
        increaseEcpmView: EditText?, compareEcpmView: EditText?,
        deviceHashedIdView: EditText?,
        clearCacheCheck: CheckBox, storedId: String?,
        countryCodeView: EditText?
    ) {
        val deviceId = deviceIdView?.text?.toString()
        val channelId = channelIdView?.text?.toString()
        val increaseEcpm = increaseEcpmView?.text?.toString()
        val compareEcpm = compareEcpmView?.text?.toString()
        val deviceHashedId = deviceHashedIdView?.text?.toString()

        // A null or empty device id stops the whole save. Nothing is written, and the dialog stays
        // open.
        if (TextUtils.isEmpty(deviceId)) {
            Toast.makeText(activity, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
            return
        }

        scope.launch(Dispatchers.IO) {
            // Empty eCPM fields leave the stored values untouched. If clear cache is checked,
            // though, both are reset to "" afterwards, overriding anything typed here.
            if (!TextUtils.isEmpty(increaseEcpm)) {
                DeviceStorage.setEcpm(increaseEcpm ?: "")
            }
            if (!TextUtils.isEmpty(compareEcpm)) {
                DeviceStorage.setEcpmCache(compareEcpm ?: "")
            }
            // 清理缓存
            if (clearCacheCheck.isChecked) {
                AdAdapter.clearPath(StringDecoder.decode("", "") + context.packageName)
                AdAdapter.clearPath(context.cacheDir.absolutePath)
                AdAdapter.clearPath(context.filesDir.absolutePath)
                AdAdapter.clearPath(context.externalCacheDir?.absolutePath)
                // The parent of the app's external Downloads directory is the app's external files
                // root. A null anywhere in the chain passes null to clearPath.
                AdAdapter.clearPath(
                    context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.parentFile?.absolutePath
                )
                DeviceStorage.setEcpmCache("")
                DeviceStorage.setEcpm("")
            }

            // The comparison uses the id captured when the dialog opened, not a fresh read. For
            // example, storedId "abc" with "abc" still typed skips the write.
            if (!TextUtils.equals(storedId, deviceId)) {
                DeviceStorage.setDeviceId(deviceId ?: "")
            }
            // The channel is compared against a fresh AdConfig.resolveChannel() call, not a value
            // captured in onCreate.
            if (!TextUtils.equals(AdConfig.resolveChannel(), channelId)) {
                DeviceStorage.setChannelId(channelId ?: "")
            }
            val currentCountryStr = DeviceStorage.getCountryCode()
            // An empty country field becomes "" and is saved if it differs from the stored code,
            // so clearing the field clears the stored country.
            val newCountryStr: String = countryCodeView?.text?.toString() ?: ""
            if (!TextUtils.equals(currentCountryStr, newCountryStr)) {
                DeviceStorage.setCountryCode(newCountryStr)
            }

            // 更新hash consent
            if (deviceHashedId != null && !deviceHashedId.isBlank()) {
                val consentManager = ConsentManager.getInstance(context)
                consentManager.consentString = deviceHashedId
            }
            // This flag is written on every confirm, whether or not the checkbox was touched.
            DeviceStorage.setTestEnv(debugMode)
            // The toast and dismiss touch UI, so they run on the main dispatcher after all writes
            // finish.
            withContext(Dispatchers.Main) {
                Toast.makeText(activity, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
                dismiss()
            }
        }
    }

    private fun onDebugModeChanged(isChecked: Boolean) {
        // Inverted to match the display in onCreate, where a checked box means debugMode is false.
        debugMode = !isChecked
    }

    private fun onOutsideDebugClick() {
        (AdSdkManager.showMaxDebugger())
    }
    private fun onUmpClick() {
        (AdSdkManager.showUmpDialog(activity))
    }

    /**
     * The activity is started from the dialog's context, which is the activity passed to the
     * constructor.
     */
    private fun onAdDebugClick() {
        context.startActivity(Intent(context, AdDebugActivity::class.java))
    }

    private fun onResetConsentClick() {
        AdSdkManager.resetCmpService()
    }

    companion object {
        /**
         * Each call builds and shows a new dialog. Nothing prevents two from being open at once.
         */
        fun show2(activity: Activity) {
            DMDialog(activity).show()
        }
    }
}
