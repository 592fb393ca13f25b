package app.scene

import com.fd.fd1232.StringFog

object StringKeys {
    @JvmStatic
    fun decode(data: String, key: String): String = StringFog.decrypt(data, key)

    @JvmStatic
    fun value(data: String, key: String): String = StringFog.decrypt(data, key)
}
