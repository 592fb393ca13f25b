package strings

import com.fd.fd1232.StringFog

object StringLookup {
    @JvmStatic
    fun decode(data: String, key: String): String = StringFog.decrypt(data, key)
}
