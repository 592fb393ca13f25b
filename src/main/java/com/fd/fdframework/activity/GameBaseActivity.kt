/*
 * Base activity that runs a fixed startup sequence for game screens and hands privacy outcomes to
 * subclasses. onCreate calls onPreInit, sets the layout, calls initViews, then requests a
 * permission first when AdSdkManager asks for that, or goes straight to attribution. Whether the
 * permission is granted or denied, attribution still starts, and a denial also shows a toast.
 * AttributionManager then observes privacy state, and agreement or channel shutdown is forwarded
 * to the abstract hooks.
 */
package com.fd.fdframework.activity

import StringLookup.StringDecoder
import ads.sdk.AdSdkManager
import logging.EventLogger
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fd.fdframework.bridge.PermissionHelper.PermissionCallback as PermissionResultCallback
import com.fd.fdframework.bridge.AgreePrivacyInterface
import com.fd.fdframework.permission.PermissionManager
import com.fd.fdframework.util.AttributionManager
import ad.limit.DailyPromptLimiter

abstract class GameBaseActivity(private val contentLayoutId: Int) : AppCompatActivity(contentLayoutId) {

    /**
     * Null until initAttribution creates it.
     */
    private var attributionManager: AttributionManager? = null

    /**
     * 可选：子类在 setContentView 之前的处理
     */
    open fun onPreInit() {}

    /**
     * 子类在 setContentView 之后初始化 view
     */
    abstract fun initViews()

    /**
     * 同意隐私协议后的回调
     **/
    abstract fun onPrivacyAgreed()

    /**
     * 渠道关闭时的回调
     */
    abstract fun onChannelOff()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPreInit()
        setContentView(contentLayoutId)
        initViews()
        if (AdSdkManager.isNeedPrePermission()) {
            requestPermissionsThenInit()
        } else {
            // 如果不需要提前请求权限，则直接走原有的初始化流程
            initAttribution()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 先请求权限，无论成功失败都继续初始化
     */
    private fun requestPermissionsThenInit() {
        val permissions = arrayOf(
            StringDecoder.decode("", "")
        )

        // Both outcomes continue to initAttribution, so startup never stops on a denied
        // permission.
        requestAppPermissions(permissions, object :
            PermissionResultCallback {
            override fun onFail() {
                Toast.makeText(this@GameBaseActivity, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
                initAttribution()
            }

            override fun onSuccess() {
                initAttribution()
            }
        })

    }


    /**
     * 权限申请简单封装
     */
    open fun requestAppPermissions(
        permissions: Array<String>,
        callback: PermissionResultCallback?
    ) {
        // Subclasses may override this. Logging and recording the prompt happen even when callback
        // is null.
        PermissionManager.PermissionBuilder
            .withPermissions(permissions.toList())
            .withCallback(object :
                PermissionManager.Callback {
                override fun onGranted() {
                    EventLogger.log(StringDecoder.decode("", ""))
                    // 记录本次权限弹窗
                    DailyPromptLimiter.markPrompted(StringDecoder.decode("", ""))
                    callback?.onSuccess()
                }

                override fun onDenied() {
                    EventLogger.log(StringDecoder.decode("", ""))
                    // 记录本次权限弹窗
                    DailyPromptLimiter.markPrompted(StringDecoder.decode("", ""))
                    callback?.onFail()
                }
            })
            .request(this)
    }

    /**
     * 初始化归因管理器
     */
    private fun initAttribution() {
        // A new manager is stored on every call, and its callback is set before observation begins
        // so no state change is missed.
        AttributionManager().also { attributionManager = it }.setPrivacyCallback(object :
            AgreePrivacyInterface {

            override fun agreePrivacy() {
                EventLogger.log(StringDecoder.decode("", ""))
                this@GameBaseActivity.onPrivacyAgreed()
            }

            override fun channelOff(isNatureUser: Boolean) {
                EventLogger.log(StringDecoder.decode("", ""))
                this@GameBaseActivity.onChannelOff()
            }

            // Refusal is only logged; subclasses get no hook for it.
            override fun disagreePrivacy() {
                EventLogger.log(StringDecoder.decode("", ""))
            }
        })

        // Starts watching privacy state with this activity passed in; the callback above receives
        // the results.
        attributionManager?.observePrivacyState(this)

    }

}
