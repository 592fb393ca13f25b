package velmetro

import com.fd.fd1232.StringFog

object StringTable {
    @JvmStatic
    fun decode(data: String, key: String): String = StringFog.decrypt(data, key)

    @JvmStatic
    fun decrypt(data: String, key: String): String = StringFog.decrypt(data, key)
}
