package androidx.core.app.util

import android.util.Base64
import app.core.AppConfig
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The analytics backend's body cipher (the module's own class, kept in the package its callers
 * name): AES/CBC/PKCS5Padding as Base64 text; key and IV are the MD5 of the product id.
 */
object AESUtils {
    private fun cipher(mode: Int): Cipher {
        val key = MessageDigest.getInstance("MD5").digest(AppConfig.sdkParams.prdId.toByteArray(Charsets.UTF_8))
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(key))
        }
    }

    fun encrypt(text: String): String? =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    fun decrypt(text: String?): String? {
        if (text.isNullOrEmpty()) return text
        return String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim('"'), Base64.NO_WRAP)), Charsets.UTF_8)
    }
}
