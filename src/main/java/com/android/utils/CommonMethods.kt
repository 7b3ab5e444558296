/*
 * Stateless string helpers that check for Chinese characters, phone numbers, mail addresses and
 * digits, and that mask phone numbers, pad numbers with a zero and compare dotted version strings.
 * matchMail and isNumeric both go through match, which compiles its pattern on each call and
 * requires the whole string to match. The other checks work on their own and share no state.
 */
package com.android.utils

import android.text.TextUtils
import java.io.IOException
import java.util.regex.Pattern

object CommonMethods {
    /**
     * 是否包含汉字
     */
     fun isHaveChina(str: String): Boolean {
        val len = str.length
        // Each character is tested alone against the basic CJK range, so the first such character
        // anywhere returns true, and an empty string returns false.
        for (i in 0 until len) {
            if ("[\u4e00-\u9fa5]".toRegex().matches(str[i].toString() + "")) {
                return true
            }
        }
        return false
    }

    /**
     * 是否是中文    符号 ·
     */
    fun isChina(c: Char): Boolean {
        return "[\u4e00-\u9fa5]".toRegex()
            .matches(c.toString() + "") || isChinaDot(c)
    }

    /**
     * 是否是点
     */
    private fun isChinaDot(c: Char): Boolean {
        return '·' == c || '•' == c
    }

    @Throws(IOException::class)
    fun cleanNumber(number: String): String {
        var number = number
        // The +86 prefix is removed before the digit filter so that its 8 and 6 do not survive.
        // For example, "+86 138-1234-5678" becomes "13812345678".
        number = number.replace("+86", "")
        val p = Pattern.compile("[^0-9]")
        val m = p.matcher(number)
        return m.replaceAll("")
    }

    fun validatePhone(telephone: String?): Boolean {
        // Null is rejected, and so is any string that is not exactly 11 digits starting with 1:
        // "13812345678" passes, while "23812345678" and "1381234567a" fail.
        return if (telephone == null) {
            false
        } else (telephone.length == 11
                && telephone[0] == '1'
                && TextUtils.isDigitsOnly(telephone))
    }
    fun confuseMobile(str: String): String {
        val builder = StringBuilder()
        // Only 11-character input is masked, keeping the first three and last four characters, so
        // "13812345678" becomes "138****5678". Any other input gives an empty string.
        if (!TextUtils.isEmpty(str) && str.length == 11) {
            builder.append(str.substring(0, 3))
            builder.append("****")
            builder.append(str.substring(str.length - 4))
        }
        return builder.toString()
    }

    /**
     * 是否是正确的邮箱
     */
    fun matchMail(mail: String): Boolean {
        return if (TextUtils.isEmpty(mail)) {
            false
        } else match(
            "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$",
            mail
        )
    }

    /**
     * 是否是数字
     */
    fun isNumeric(numeric: String): Boolean {
        // Empty input is rejected here because the pattern [0-9]* on its own would accept it.
        return if (TextUtils.isEmpty(numeric)) {
            false
        } else match("[0-9]*", numeric)
    }

    /**
     * 是否正则匹配
     *
     * @param regexStr regexStr
     * @param str   string
     * @return boolean
     */
    fun match(regexStr: String, str: String): Boolean {
        val pattern = Pattern.compile(
            regexStr,
            Pattern.CASE_INSENSITIVE or Pattern.DOTALL
        )
        val matcher = pattern.matcher(str)
        return matcher.matches()
    }


    /**
     * 是否为空，不为空
     * @return 为空返回true，不为空返回false
     */
    fun isListEmpty(list: List<*>?): Boolean {
        // A null list counts as empty.
        return (list?.isEmpty()) ?: true
    }

    /**
     * 时间月 日 时 分 小于 10 不能显示 2 要 统一为 02
     */
    fun zeroFill(value: Int): String {
        return if (value < 10) {
            "0$value"
        } else {
            value.toString() + ""
        }
    }

    /**
     * 比较版本号
     *
     * @return This will be 0 if v1 == v2, a value greater than 0 if v1 > v2, a value less than 0 if v1 < v2.
     */
    fun versionCompare(v1: String, v2: String): Int {
        var version1=v1
        var version2=v2
        // Identical strings return 0 early, and an empty string is then treated as version "0".
        // Each dotted segment is parsed with toInt, so a non-numeric segment throws
        // NumberFormatException.
        if (version1 == version2) {
            return 0
        }
        if (version1.isEmpty()) {
            version1 = "0"
        }
        if (version2.isEmpty()) {
            version2 = "0"
        }
        val subVersion1 = version1.split(".")
        val subVersion2 = version2.split(".")
        var max = Math.min(subVersion1.size, subVersion2.size)
        // first check the diff of the same part of the version length
        var diff = 0
        var i = 0
        // Segments are compared as numbers up to the shorter length, so "1.10" against "1.9" stops
        // at i=1 with diff 1 and returns 1.
        while (i < max && 0 == diff) {
            diff = subVersion1[i].toInt() - subVersion2[i].toInt()
            i++
        }
        if (0 != diff) {
            return if (diff > 0) 1 else -1
        }
        // When the common segments are equal, any nonzero extra segment decides the order and
        // trailing zeros are ignored: "1.2" against "1.2.0" returns 0, and "1.2" against "1.2.1"
        // returns -1.
        max = subVersion1.size
        var j = i
        // then check if the latter part of the version is all zero
        while (j < max) {
            diff = subVersion1[j].toInt()
            if (diff > 0) {
                return 1
            }
            j++
        }
        max = subVersion2.size
        j = i
        while (j < max) {
            diff = subVersion2[j].toInt()
            if (diff > 0) {
                return -1
            }
            j++
        }
        return 0
    }

}
