package crypto

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES block cipher of the parameters: encryptBlock gives Base64 text bytes, decryptBlock takes them. */
object BidAdUnitHolder {
    fun encryptBlock(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray? {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return Base64.encode(cipher.doFinal(data), Base64.NO_WRAP)
    }

    fun decryptBlock(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray? {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(Base64.decode(data, Base64.NO_WRAP))
    }
}
