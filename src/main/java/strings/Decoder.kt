package strings

import com.fd.fd1232.StringFog

object Decoder {
    @JvmStatic
    fun decode(data: String, key: String): String = StringFog.decrypt(data, key)
}
