/*
 * Builds final request URLs and can encrypt request bodies. getHostType picks and caches a host
 * type, which NetIdcManager uses to look up hosts. buildRequestUrl may swap the host, then signs
 * signable requests with a MAC over the content keyed by the SDK token, then appends query
 * parameters. tryEncryptRequest, given a built URL, may replace the request body and URL with
 * encrypted forms.
 */
package com.kwai.network.core

import android.net.Uri
import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.library.adnet.tool.Tool
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object RequestServiceHelper {
    
    /**
     * "unknown" means not yet decided. getHostType returns any other value as it is.
     */
    @JvmField
    var hostType = "unknown"

    @JvmStatic
    val currentHost: String
        get() {
            val idcManager = NetIdcManager
            val hostType = getHostType()
            return try {
                val host = idcManager.getCurrentUsingHostMap()[hostType]
                AdLogger2.info("NetIdcManager", "currentUsingHost Type = $hostType,currentHost = $host")
                // A missing or empty entry, or an exception from the lookup, gives an empty string
                // rather than null.
                if (host.isNullOrEmpty()) return ""
                host
            } catch (e: Exception) {
                AdLogger2.error("NetIdcManager", "currentUsingHost error", e)
                ""
            }
        }


    @JvmStatic
    fun getHostType(): String {
        if (hostType != "unknown") {
            AdLogger2.info("RequestServiceHelper", "inited : $hostType")
            return hostType
        }

        // "white" needs a test environment, a non-null context and the debug preference on. With a
        // null context the preference is never read. The result is cached, so a later change to
        // the preference isn't seen unless hostType is reset to "unknown".
        hostType = if (ServiceProvider.isTestEnvironment && (if (ServiceManager.getContext() == null) false else PreferenceHelper.getBoolean("alliance_sp_debug", "alliance_key_enable_beta_test_net", false))) "white"
        else "api"
        AdLogger2.info("RequestServiceHelper", "init getHostType : $hostType")
        return hostType
    }

    @JvmStatic
    fun buildRequestUrl(request: NetworkService.NetworkRequest): String {
        var builder = Uri.parse(request.url()).buildUpon()
        val host = NetIdcManager.getCurrentHost(RequestServiceHelper.getHostType(), request.url())
        val customDNSMap = request.hostOverrides()

        var uriBuilder: Uri.Builder? = null
        if (!customDNSMap.isNullOrEmpty() && !TextUtils.isEmpty(host)) {
            val uri = builder.build()
            var url = uri.scheme + "://" + host
            if (!TextUtils.isEmpty(uri.path)) {
                url += uri.path
            }
            uriBuilder = Uri.parse(url).buildUpon()
        }

        if (uriBuilder != null) {
            builder = uriBuilder
        }

        if (request is RewardRequestImpl && request.isSignRequired) {
            val mac: Mac
            val sign: String
            val encoder = HexEncoder
            // Null content is signed as an empty string. The sign goes into queryParams, so the
            // loop below appends it with the other parameters.
            val origin = Tool.inputContent(request.content() ?: "")
            val token = ServiceProvider.getSDKConfig().token ?: ""
            // Any failure getting or initializing the MAC gives an empty sign, which is still
            // added as a query parameter.
            sign = try {
                val algorithm = Tool.algorithm()
                mac = Mac.getInstance(algorithm)
                mac.init(SecretKeySpec(token.toByteArray(Charsets.UTF_8), algorithm))
                encoder.toHex(mac.doFinal(origin.toByteArray(Charsets.UTF_8)))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            request.queryParams["sign"] = sign
        }

        (request as? RewardRequestImpl)?.queryParams?.let { queryParams ->
            if (queryParams.size > 0) {
                // Parameters are appended in the map's iteration order. Only RewardRequestImpl
                // requests carry them.
                queryParams.entries.forEach {
                    builder.appendQueryParameter(it.key, it.value)
                }
            }
        }

        return builder.toString()
    }

    @JvmStatic
    fun tryEncryptRequest(url: String, request: NetworkService.NetworkRequest): String? {
        // Requests that aren't encrypted, or whose encryption step yields an empty body or URL,
        // keep the given URL unchanged.
        if (request.isEncrypted) {
            val decryptor = SignDecryptRequestTool.versionDecryptor
            if (decryptor.isAvailable) {
                AdLogger2.info("RequestServiceHelper", "KSTE tryEncryptRequest")
                val requestTool = decryptor
                    .takeIf { it.isAvailable }?.also {
                        AdLogger2.debug("KSTESignDecryptRequestTool", "getCurrentTool newSecurityRequest")
                    } ?: run {
                    AdLogger2.debug("KSTESignDecryptRequestTool", "getCurrentTool defaultSecurityRequest")
                    SignDecryptRequestTool.spaceDecryptor
                }

                val body = requestTool.encrypt(request.content())
                // On success the encrypted body and the SigCrypto-Version header are set on the
                // request, and the encrypted URL replaces the original. The request must be a
                // RewardRequestImpl here, or the cast throws.
                return if (body?.isNotEmpty() == true) {
                    val engineUrl = requestTool.encryptUrl(url)
                    if (!TextUtils.isEmpty(engineUrl)) {
                        (request as RewardRequestImpl).encryptedBody = body
                        (request as RewardRequestImpl).headers["SigCrypto-Version"] = requestTool.getVersion()
                        engineUrl
                    } else {
                        AdLogger2.warn("RequestServiceHelper", "KSTE tryEncryptRequest getEncryptUrl error")
                        url
                    }
                } else {
                    AdLogger2.warn("RequestServiceHelper", "KSTE tryEncryptRequest doEncrypt error")
                    url
                }
            }
        }
        return url
    }

}
