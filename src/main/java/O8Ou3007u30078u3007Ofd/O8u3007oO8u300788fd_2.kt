package O8Ou3007u30078u3007Ofd

import com.fd.fd1232.StringFog

/** The hidden-string decoder under the name the feedback screens use (see StringFog). */
object O8u3007oO8u300788fd_2 {
    @JvmStatic
    fun `O8〇oO8〇88fd`(data: String, key: String): String = StringFog.decrypt(data, key)
}
