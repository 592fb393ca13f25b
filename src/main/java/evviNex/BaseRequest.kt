package evviNex

import android.content.Context
import app.core.AppConfig
import org.json.JSONObject

/**
 * A request to one service of the analytics backend: url = host + service path + api path; the
 * body and headers come from RequestFactory, the call and its retries from HttpRequest.
 */
abstract class BaseRequest(protected val context: Context) {
    private val requestFactory = RequestFactory()

    open fun getServicePath(): String = servicePrefix()

    open fun servicePrefix(): String = ""

    fun buildUrl(path: String): String = AppConfig.getHost() + getServicePath() + path

    fun post(builder: HttpRequest.Builder) {
        post(builder, true)
    }

    fun post(builder: HttpRequest.Builder, encrypt: Boolean) {
        sendRequest(builder, encrypt)
    }

    fun sendRequest(builder: HttpRequest.Builder, encrypt: Boolean) {
        builder.setEncrypt(encrypt)
        val request = requestFactory.buildRequest(builder.getUrl() ?: "", builder.getParams() ?: JSONObject(), encrypt)
        HttpRequest(context, builder).execute(request)
    }
}
