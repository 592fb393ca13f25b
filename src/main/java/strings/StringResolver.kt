package strings

import com.fd.fd1232.StringFog

object StringResolver {
    @JvmStatic
    fun resolve(data: String, key: String): String = StringFog.decrypt(data, key)

    @JvmStatic
    fun decode(data: String, key: String): String = StringFog.decrypt(data, key)
}
