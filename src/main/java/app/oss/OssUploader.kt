/*
 * Uploads a picked image or video to object storage using temporary STS credentials obtained from
 * the app's server. initialize builds a V4-signing client configuration and passes it to
 * requestToken, which posts to the server on a GlobalScope coroutine, stores the returned
 * endpoint, region, bucket, key prefix and credentials in this singleton, and creates the shared
 * client. uploadFile depends on that client, so it must be called only after initialize has
 * reported success. It copies the Uri to a temp file, builds the object key from the stored
 * prefix, and puts the file asynchronously, reporting through a (success, message) callback.
 */
package app.oss

import android.content.Context
import android.net.Uri
import app.component.helper.ComponentHelper
import app.core2.Logger
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.signer.SignVersion
import com.torrerix.component.data.OssTokenBean
import component.network.ComponentHttpUtil
import strings.KeyNames
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object OssUploader {

    // 日志标签
    private val tag: String = KeyNames.decode("", "")

    /**
     * Overwritten on each successful token response.
     */
    var endpoint = ""
    var region = ""
    private var bucket = ""
    private var accessKeyId = ""
    private var accessKeySecret = ""
    private var securityToken = ""
    /**
     * Null until the first token response with code 0, and uploadFile reports failure while it is
     * null; each later successful request replaces it.
     */
    var client: OSSClient? = null
        private set
    /**
     * Key prefix from the server; each upload appends extensionOf's result to it.
     */
    private var filePathAndName: String = ""

    /**
     * 初始化OSS客户端（使用STS Token）
     */
    fun initialize(context: Context, callback: (Boolean, String) -> Unit) {
        // The callback runs on the coroutine's background thread, not the caller's, so UI work
        // inside it must switch to the main thread.
        val conf = ClientConfiguration()
        // 配置V4签名算法
        conf.signVersion = SignVersion.V4

        // 请求token
        requestToken(context, conf, callback)

        // 开启日志
        OSSLog.enableLog()
    }

    // 从服务器请求STS Token
    private fun requestToken(
        context: Context,
        conf: ClientConfiguration,
        callback: (Boolean, String) -> Unit
    ) {
        val apiEndpoint = KeyNames.decode("", "")

        // 请求参数
        val params = JSONObject()
        // If no options are available, this returns before launching anything and the callback is
        // never invoked.
        val config = ComponentHelper.getOptions() ?: return
        GlobalScope.launch {
            // A null result is reported as failure with an empty message.
            val ret:OssTokenBean? = ComponentHttpUtil.postRequest(config, apiEndpoint, params, OssTokenBean::class.java)
            if (ret != null) {
                // Any non-zero code is treated as a refusal: the server message is passed on and
                // the existing client is left untouched.
                if (ret.code != 0) {
                    callback(false, ret.message ?: "")
                    return@launch
                }

                val data = ret.data
                if (data != null) {
                    filePathAndName = data.filePathAndName
                    endpoint = data.endpoint
                    region = data.region
                    bucket = data.bucket

                    accessKeyId = data.accessKeyId
                    accessKeySecret = data.accessKeySecret
                    securityToken = data.securityToken
                }
                // 创建OSS客户端
                val credential = OSSStsTokenCredentialProvider(
                    accessKeyId, accessKeySecret, securityToken
                )
                // Replacing the client means uploads started after this use the refreshed
                // credentials.
                client = OSSClient(context, endpoint, credential, conf)
                client?.setRegion(region)
                callback(true, ret.message ?: "")

            }else{
                callback(false, "")
            }
        }
    }

    /**
     * @param context  上下文对象
     * @param uri 选择的图片或视频uri
     * @param suffix 文件后缀
     * @param callback 上传回调（是否成功，错误信息）
     */
    fun uploadFile(
        context: Context,
        uri: Uri?,
        suffix: String,
        callback: (Boolean, String) -> Unit
    ) {
        // This guard reports failure synchronously on the caller's thread, unlike the upload
        // result, which arrives later.
        if (client == null) {
            Logger.debug(tag, KeyNames.decode("", ""))
            callback(false, KeyNames.decode("", ""))
            return
        }

        // A null uri falls through to the run block below and reports failure, while a null temp
        // file from the copy ends the method without calling the callback.
        uri?.let { imageUri ->
            val filePath =
                imageUri.copyUriToTempFile(context, suffix)
            filePath?.let {
                // This local key shadows the stored prefix, so the shared field stays unchanged
                // across uploads.
                val filePathAndName =
                    filePathAndName + extensionOf(it.absolutePath)
                // 构造上传请求
                val put = PutObjectRequest(
                    bucket, filePathAndName, it.absolutePath
                )


                // 异步上传
                try {
                    // asyncPutObject returns at once and the outcome arrives later through the
                    // callback object, so the try only catches exceptions thrown while starting
                    // the request.
                    client!!.asyncPutObject(
                        put,
                        object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                            override fun onSuccess(
                                request: PutObjectRequest, result: PutObjectResult
                            ) {
                                Logger.debug(
                                    KeyNames.decode(
                                        "",
                                        ""
                                    ), "文件上传成功: $filePathAndName"
                                )
                                // On success the message slot carries the object key rather than
                                // an error text.
                                callback(true, filePathAndName)
                            }

                            override fun onFailure(
                                request: PutObjectRequest,
                                clientException: ClientException?,
                                serviceException: ServiceException?
                            ) {
                                var errorMsg = ""
                                // When both exceptions are present, the client exception wins
                                // because of the else-if order.
                                if (clientException != null) {
                                    // 客户端异常
                                    errorMsg += clientException.message
                                } else if (serviceException != null) {
                                    // 服务端异常
                                    errorMsg += serviceException.message
                                } else {
                                    errorMsg = KeyNames.decode("", "")
                                }
                                Logger.debug(
                                    KeyNames.decode(
                                        "", "",
                                    ), "文件上传失败: $errorMsg"
                                )
                                callback(false, errorMsg)
                            }
                        })

                } catch (e: Exception) {
                    Logger.debug(tag, "创建上传请求失败: ${e.message}")
                    callback(false, "创建上传请求失败: ${e.message}")
                    return
                }
            }
        } ?: run {
            callback(false, KeyNames.decode("", ""))
        }
    }

    /**
     * Returns the lowercased text after the last dot, for example "/a/b.JPG" gives "jpg". No dot
     * or a trailing dot gives an empty result, and a dot in a directory name also counts, so
     * "/a.b/c" gives "b/c".
     */
    private fun extensionOf(filePath: String): String {
        // 找到最后一个点的位置
        val lastDotIndex = filePath.lastIndexOf('.')

        // 如果找不到点，返回空字符串
        if (lastDotIndex == -1) {
            return ""
        }

        // 如果点是最后一个字符，也返回空字符串
        if (lastDotIndex == filePath.length - 1) {
            return ""
        }

        // 返回点后面的部分（不包括点）
        return filePath.substring(lastDotIndex + 1).lowercase()
    }


}
