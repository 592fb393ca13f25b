/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as one line
 * of Base64. getInstance hands out a single lazily created object. encrypt supplies a fixed key,
 * IV and transformation to doEncrypt, and it returns the input unchanged if anything throws.
 */
package app.device;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    private static AesEncryptor instance;

    private AesEncryptor() {
    }

    public static AesEncryptor getInstance() {
        if (instance == null) {
            instance = new AesEncryptor();
        }
        return instance;
    }

    /**
     * Null or empty plaintext returns "" before any cipher work. The key and IV bytes come from
     * String.getBytes() in the platform default charset, so they must encode to a valid AES key
     * length and to 16 bytes respectively, or init throws.
     */
    private String doEncrypt(String plaintext, String aesKey, String aesIv, String transformation, String algorithm) throws Exception {
        if (TextUtils.isEmpty(plaintext)) {
            return "";
        }
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(), algorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(aesIv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8.name()));
        byte[] base64Data = Base64.encode(encrypted, Base64.NO_WRAP);
        String result = new String(base64Data, StandardCharsets.UTF_8.name()).trim();
        return result;
    }

    public String encrypt(String plaintext) {
        try {
            return doEncrypt(plaintext, "YOUR_AES_KEY_16B", "YOUR_AES_IV__16B", "AES/CBC/PKCS5Padding", "AES");
        } catch (Exception e) {
            return plaintext;
        }
    }
}
