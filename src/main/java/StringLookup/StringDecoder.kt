package StringLookup

import com.fd.fd1232.StringFog

object StringDecoder {
    @JvmStatic
    fun decode(data: String, key: String): String = StringFog.decrypt(data, key)
}
