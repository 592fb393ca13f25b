/*
 * Runs a list of runtime permission requests one at a time inside a full-screen dialog, then
 * reports one overall result. The list and the final callback are read from PermissionManager when
 * the activity is created. Each step goes through requestNextPermission, the launcher result and
 * dismissCallback, which either starts the next step or finishes. The shared index marks the next
 * permission to handle, and showToast records whether any step was denied or skipped.
 */
package com.fd.fdframework.permission

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.fd.fdframework.R
import com.tencent.mmkv.MMKV
import storage.MmkvStorage
import ads.sdk.AdSdkManager
import ad.limit.DailyPromptLimiter
import StringLookup.StringDecoder
import util.StringUtils

class PermissionAsKDialog : DialogFragment() {
    private lateinit var permissions: List<String>
    /**
     * Receives the single overall outcome. When PermissionManager has no callback, a default one
     * is used that only dismisses the dialog.
     */
    private lateinit var finishCallback: PermissionManager.Callback
    /**
     * Called after each step. It decides whether to move to the next permission or to finish.
     */
    private lateinit var dismissCallback: PermissionManager.Callback
    /**
     * Points to the next permission to handle. The launcher result reads index - 1 because the
     * index is advanced as soon as a request is launched.
     */
    private var index = 0
    /**
     * Becomes false after any denial or skip, so the final result is granted only when every step
     * was granted.
     */
    private var showToast: Boolean = true
    private lateinit var toastView: TextView

    private val messages: Map<String, String> = mapOf(
        StringDecoder.decode("", "") to StringDecoder.decode("", ""),
        StringDecoder.decode("", "") to StringDecoder.decode("", "") + AdSdkManager.getOsVersionTag() + StringDecoder.decode("", ""),
        StringDecoder.decode("", "") to StringDecoder.decode("", "") + AdSdkManager.getOsVersionTag() + StringDecoder.decode("", ""),
    )

    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted -> onPermissionResult(isGranted) }

    /**
     * When a request is denied and no rationale should be shown, a true flag is stored in MMKV
     * under the permission name; isPermanentlyDenied reads that flag later. The limiter is marked
     * only on denial.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            dismissCallback.onGranted()
            return
        }
        // No rationale to show any more: remember the permission as permanently denied
        if (!shouldShowRequestPermissionRationale(permissions[index - 1])) {
            val mmkv: MMKV = MmkvStorage.getMmkv(AdSdkManager.getApplication())
            mmkv.putBoolean(permissions[index - 1], true)
        }
        dismissCallback.onDenied()
        DailyPromptLimiter.markPrompted(permissions[index - 1])
    }

    /**
     * A permission with no rationale may never have been asked, so the flag stored on an earlier
     * denial is what tells the two cases apart. A granted permission always returns false.
     */
    private fun isPermanentlyDenied(): Boolean {
        if (ContextCompat.checkSelfPermission(requireContext(), permissions[index]) == PackageManager.PERMISSION_GRANTED) {
            return false
        }
        if (!requireActivity().shouldShowRequestPermissionRationale(permissions[index])) {
            val mmkv: MMKV = MmkvStorage.getMmkv(AdSdkManager.getApplication())
            return mmkv.getBoolean(permissions[index], false)
        }
        return false

    }

    /**
     * Asks the limiter whether the current permission may be requested now.
     */
    private fun needsRationale(): Boolean {
        return DailyPromptLimiter.isPromptDue(permissions[index])
    }

    /**
     * A step is skipped and counted as a denial when the permission is recorded as permanently
     * denied or the limiter says it is not due. Otherwise the mapped message, if it has any text,
     * is shown as HTML above the system prompt.
     */
    private fun requestNextPermission() {
        if (!isPermanentlyDenied() && needsRationale()) {
            if (!StringUtils.isEmpty(messages[permissions[index]] ?: "")) {
                toastView.visibility = View.VISIBLE
                toastView.text = HtmlCompat.fromHtml(messages[permissions[index]] ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                toastView.visibility = View.GONE
            }
            // The post-increment launches the current permission, and the result callback then
            // finds it at index - 1.
            permissionLauncher.launch(permissions[index++])
        } else {
            index++
            dismissCallback.onDenied()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toastView = requireView().findViewById(R.id.tv_permission_toast)
        permissions = PermissionManager.permissions
        finishCallback = PermissionManager.callback?:object :
            PermissionManager.Callback{
            override fun onGranted() {
                dismissAllowingStateLoss()
            }

            override fun onDenied() {
                dismissAllowingStateLoss()
            }

        }
        dismissCallback = object : PermissionManager.Callback {
            override fun onGranted() {
                // For permissions [A, B] where A is granted and B is skipped: onDenied sets
                // showToast to false, and once index reaches 2 the finish callback receives
                // onDenied.
                if (permissions.size > index) {
                    requestNextPermission()
                } else {
                    if (showToast) {
                        finishCallback.onGranted()
                    } else {
                        finishCallback.onDenied()
                    }
                    dismissAllowingStateLoss()
                }
            }

            override fun onDenied() {
                showToast = false
                if (permissions.size > index) {
                    requestNextPermission()
                } else {
                    dismissAllowingStateLoss()
                    finishCallback.onDenied()
                }
            }

        }
        // When the permission list is empty, the result is reported as granted at once and the
        // dialog closes.
        if (index >= permissions.size) {
            finishCallback.onGranted()
            dismissAllowingStateLoss()
        } else {
            requestNextPermission()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_permission_request, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The launcher is unregistered before the dismissal completes, so results that arrive
        // after dismissal are not delivered.
        permissionLauncher.unregister()
        super.onDismiss(dialog)
    }

    fun showIn(activity: FragmentActivity) {
        try {
            val ft = activity.supportFragmentManager.beginTransaction()
            // commitNowAllowingStateLoss adds the fragment at once. Any exception is printed, and
            // in that case the dialog is never shown.
            ft.add(this, PermissionAsKDialog::class.java.simpleName)
            ft.commitNowAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
