/*
 * AES-GCM encryption of byte arrays with a 32-byte key made from SdkConfig2.keySeed and KEY_MASK.
 * encrypt and decrypt each rebuild the key through deriveKey on every call, so the seed must be
 * set before either is used. encrypt appends a random IV and four random type bytes after the
 * ciphertext, and decrypt reads its IV from the tail of the input.
 */
package com.dorrezo.space.code

import com.dorrezo.space.utils.Constants

import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.concurrent.ThreadLocalRandom

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

public object AesGcmCipher {
    // 32-byte mask mixed into the key seed (placeholder)
    @JvmField
    val KEY_MASK = ByteArray(32)

    /**
     * Throws NullPointerException if the seed is unset. Up to the first 32 UTF-8 bytes of the seed
     * are XORed with KEY_MASK at the same index. A shorter seed is padded with mask bytes from the
     * matching positions, so a 10-byte seed gives 10 mixed bytes plus mask bytes 10 to 31. Only
     * the first 32 bytes form the key, so seed bytes past 32 are ignored.
     */
    @JvmStatic
    fun deriveKey(): SecretKeySpec {
        val seed = SdkConfig2.keySeed!!
        val bytes = seed.toByteArray(Constants.UTF_8)

        for (i in 0 until minOf(32, bytes.size)) {
            bytes[i] = (bytes[i].toInt() xor KEY_MASK[i].toInt()).toByte()
        }

        val raw = if (bytes.size >= 32) bytes else ByteArray(32).also {
            System.arraycopy(bytes, 0, it, 0, bytes.size)
            System.arraycopy(KEY_MASK, bytes.size, it, bytes.size, 32 - bytes.size)
        }

        return SecretKeySpec(raw, 0, 32, "AES")
    }

    @JvmStatic
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Uses a fresh random 16-byte IV and a 128-bit tag. The output is the ciphertext with its tag,
     * followed by 20 bytes that mix the IV with the type value. A 100-byte plaintext gives 116
     * bytes from doFinal plus 20, for 136 in all.
     */
    fun encrypt(plaintext: ByteArray?): ByteArray {
        // nextInt's upper bound is exclusive, so the type ranges from 0 to Int.MAX_VALUE - 1; it
        // is written big-endian into 4 bytes.
        val type = ThreadLocalRandom.current().nextInt(0, Int.MAX_VALUE)
        val typeBytes = ByteBuffer.allocate(4).putInt(type).array()
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)

        val key = deriveKey()
        val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv, 0, iv.size))
        val encrypted = cipher.doFinal(plaintext)

        val buffer = ByteBuffer.allocate(encrypted.size + iv.size + typeBytes.size)
        buffer.put(encrypted)
        // Each of the four rounds writes 4 IV bytes and then one type byte, so the tail reads
        // iv[0..3], type[0], iv[4..7], type[1], iv[8..11], type[2], iv[12..15], type[3].
        repeat(typeBytes.size) { buffer.put(iv, it * 4, 4); buffer.put(typeBytes[it]) }

        return buffer.array()
    }

    @JvmStatic
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Takes the last 16 bytes as the IV and everything before them as ciphertext plus tag. Input
     * shorter than 16 bytes gives a negative offset, so ByteBuffer.wrap throws
     * IndexOutOfBoundsException. A wrong key or altered data fails the GCM tag check with
     * AEADBadTagException.
     */
    fun decrypt(content: ByteArray): ByteArray {
        val ivStart = content.size - 16
        val iv = ByteArray(16)
        ByteBuffer.wrap(content, ivStart, iv.size).get(iv)

        val key = deriveKey()
        val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv, 0, iv.size))
        return cipher.doFinal(content, 0, ivStart)
    }
}
