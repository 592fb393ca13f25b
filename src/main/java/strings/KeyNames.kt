package strings

import com.fd.fd1232.StringFog

object KeyNames {
    @JvmStatic
    fun decode(data: String, key: String): String = StringFog.decrypt(data, key)

    @JvmStatic
    fun resolve(data: String, key: String): String = StringFog.decrypt(data, key)

    @JvmStatic
    fun text(data: String, key: String): String = StringFog.decrypt(data, key)
}
