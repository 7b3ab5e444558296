package com.android.utils.encrypt

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES加解密
 * AES/CBC/PKCS5Padding; the key's UTF-8 bytes are the AES key, so it must be 16, 24 or 32 bytes
 * long. The result is Base64 (no wrap) of a random 16-byte IV followed by the cipher text.
 */
object AES {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_LENGTH = 16

    /**
     * 加密，内容为空或加密失败时返回""
     */
    fun encrypt(content: String?, key: String): String {
        if (content.isNullOrEmpty()) {
            return ""
        }
        return try {
            // A fresh IV per call, so the same text encrypts differently each time.
            val iv = ByteArray(IV_LENGTH)
            SecureRandom().nextBytes(iv)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // A key that is not 16, 24 or 32 bytes throws here; the catch makes the result empty.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv))
            val encrypted = cipher.doFinal(content.toByteArray(Charsets.UTF_8))
            // IV then cipher text, e.g. 5 bytes of text give 16 + 16 = 32 bytes before Base64.
            Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 解密，内容为空、格式不对或密钥不对时返回""
     */
    fun decrypt(content: String?, key: String): String {
        if (content.isNullOrEmpty()) {
            return ""
        }
        return try {
            val data = Base64.decode(content, Base64.NO_WRAP)
            // Shorter than an IV plus one block cannot be ours.
            if (data.size < IV_LENGTH * 2) {
                return ""
            }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(data, 0, IV_LENGTH))
            // A wrong key usually fails the padding check and returns empty, but can also yield
            // garbled text.
            String(cipher.doFinal(data, IV_LENGTH, data.size - IV_LENGTH), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }
}
