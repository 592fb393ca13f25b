package analytics

import com.fd.fd1232.StringFog

object StringDecryptor {
    @JvmStatic
    fun decrypt(data: String, key: String): String = StringFog.decrypt(data, key)
}
