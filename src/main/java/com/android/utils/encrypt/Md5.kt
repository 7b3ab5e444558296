/*
 * Hashes a string's UTF-8 bytes with MD5 and, through hex, renders the 16 bytes as 32 lowercase
 * hex characters.
 */
package com.android.utils.encrypt

import java.security.MessageDigest

/**
 * MD5加密
 */
object Md5 {

    /**
     * 字符串（UTF-8）的MD5，32位小写十六进制
     */
    fun encrypt(content: String): String {
        return hex(MessageDigest.getInstance("MD5").digest(content.toByteArray(Charsets.UTF_8)))
    }

    /**
     * 字节数组转小写十六进制字符串
     */
    fun hex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            val v = b.toInt() and 0xff
            // Pads single-digit values, so 0x0a becomes "0a" rather than "a".
            if (v < 0x10) sb.append('0')
            sb.append(Integer.toHexString(v))
        }
        return sb.toString()
    }
}
