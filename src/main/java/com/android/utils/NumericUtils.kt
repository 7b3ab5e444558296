/*
 * Checks whether strings hold numbers, formats numbers with a DecimalFormat pattern and optional
 * prefix, and turns loose text into BigDecimal. The String overload of formatNumeric runs its
 * input through str2BigDecimal, so it formats whatever survives that cleanup.
 */
package com.android.utils

import android.text.TextUtils
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.regex.Pattern

object NumericUtils {

    /**
     * Only unsigned digit strings pass: "0123" is true, while "-1", "1.5", blank and empty strings
     * are false.
     */
    fun isNumeric(str: String): Boolean {
        if (!TextUtils.isEmpty(str)) {
            val pattern = Pattern.compile("[0-9]*")
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }
        return false
    }

    fun strIsNum(str: String?): Boolean {
        // Accepts whatever Kotlin's double parser accepts, so "-1.5" and "1e3" are true and null
        // is false.
        return str?.toDoubleOrNull() != null
    }

    /**
     * 格式化数字 --> 格式化字符串
     * @param strFormat
     * 格式化样式 例如:"#,##0.00" (#:表示只显示有意义的位数) (0:表示强制显示位数，不足的填充0)
     * @param numeric
     * 需要格式化的数据
     * @param symbol
     * 数据首位门面符号,例如 "￥"
     */
    fun formatNumeric(strFormat: String, numeric: Int, symbol: String? = null): String {
        // An invalid pattern makes DecimalFormat throw IllegalArgumentException; the symbol is
        // prepended as given.
        val df = DecimalFormat(strFormat)
        return if (symbol != null) symbol + df.format(numeric) else df.format(numeric)
    }

    fun formatNumeric(strFormat: String, numeric: Float, symbol: String? = null): String {
        val df = DecimalFormat(strFormat)
        return if (symbol != null) symbol + df.format(numeric) else df.format(numeric)
    }

    fun formatNumeric(strFormat: String, numeric: Double, symbol: String? = null): String {
        val df = DecimalFormat(strFormat)
        return if (symbol != null) symbol + df.format(numeric) else df.format(numeric)
    }

    fun formatNumeric(strFormat: String, numeric: Long, symbol: String? = null): String {
        val df = DecimalFormat(strFormat)
        return if (symbol != null) symbol + df.format(numeric) else df.format(numeric)
    }

    fun formatNumeric(strFormat: String, numeric: BigDecimal, symbol: String? = null): String {
        val df = DecimalFormat(strFormat)
        return if (symbol != null) symbol + df.format(numeric) else df.format(numeric)
    }

    fun formatNumeric(strFormat: String, numeric: String, symbol: String? = null): String {
        val df = DecimalFormat(strFormat)
        return if (symbol != null) symbol + df.format(str2BigDecimal(numeric)) else df.format(
            str2BigDecimal(
                numeric
            )
        )
    }

    /**
     * Keeps only digits and dots, so "￥1,234.50" becomes 1234.50 and "-5" becomes 5; text
     * BigDecimal can't parse afterwards, such as "1.2.3", gives ZERO, as do null and empty input.
     */
    fun str2BigDecimal(str: String?): BigDecimal {
        val finalStr = if (TextUtils.isEmpty(str)) "0" else {
            val pattern = Pattern.compile("[^0-9.]")
            val matcher = pattern.matcher(str)
            matcher.replaceAll("")
        }
        return try {
            BigDecimal(finalStr)
        } catch (e: Exception) {
            BigDecimal.ZERO
        }
    }
}
