package cipher

import com.fd.fd1232.StringFog

object StringCipher {
    @JvmStatic
    fun resolve(data: String, key: String): String = StringFog.decrypt(data, key)
}
