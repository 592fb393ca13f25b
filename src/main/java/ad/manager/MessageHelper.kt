package ad.manager

import com.fd.fd1232.StringFog

object MessageHelper {
    @JvmStatic
    fun decode(data: String, key: String): String = StringFog.decrypt(data, key)

    @JvmStatic
    fun getMessage(data: String, key: String): String = StringFog.decrypt(data, key)

    @JvmStatic
    fun text(data: String, key: String): String = StringFog.decrypt(data, key)
}
