/*
 * Formats money amounts as text with thousands grouping and exactly two decimals, optionally with
 * a currency symbol in front or the 元 unit after. Each formatUnitHead and formatUnitEnd overload
 * delegates to the matching format overload. The String version cleans its input before parsing it
 * as a BigDecimal.
 */
package com.android.utils

import android.text.TextUtils
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.regex.Pattern

/**
 * 金额格式化
 */
object CurrencyUtils {
    private val CURRENCY_FORMAT = "###,##0.00"
    private val UNIT_HEAD = "\uffe5"
    private val UNIT_END = "元"

    fun format(money: String?): String {
        // Every character other than a digit or a dot is removed, so "abc1,234.5" becomes "1234.5"
        // and formats as "1,234.50". A minus sign is dropped too, and null or empty input becomes
        // "0". Text that still fails to parse, such as "1.2.3", gives "0.00".
        var info = if (TextUtils.isEmpty(money)) "0" else Pattern.compile("[^0-9.]").matcher(money).replaceAll("")
        return try {
            val decimal = BigDecimal(info)
            format(decimal)
        } catch (e: Exception) {
            "0.00"
        }
    }

    fun format(money: Double): String {
        // A new DecimalFormat is built on each call. Its pattern always shows two decimals and
        // groups by thousands, with separators taken from the default locale.
        val df = DecimalFormat(CURRENCY_FORMAT)
        return df.format(money)
    }

    fun format(money: Float): String {
        val df = DecimalFormat(CURRENCY_FORMAT)
        return df.format(money.toDouble())
    }

    fun format(money: Long): String {
        val df = DecimalFormat(CURRENCY_FORMAT)
        return df.format(money)
    }

    fun format(money: Int): String {
        val df = DecimalFormat(CURRENCY_FORMAT)
        return df.format(money.toLong())
    }

    fun format(money: BigDecimal): String {
        val df = DecimalFormat(CURRENCY_FORMAT)
        return df.format(money)
    }

    fun formatUnitEnd(money: String): String {
        return format(money) + UNIT_END
    }

    fun formatUnitEnd(money: Double): String {
        return format(money) + UNIT_END
    }

    fun formatUnitEnd(money: Float): String {
        return format(money) + UNIT_END
    }


    fun formatUnitEnd(money: Long): String {
        return format(money) + UNIT_END
    }

    fun formatUnitEnd(money: Int): String {
        return format(money) + UNIT_END
    }

    fun formatUnitEnd(money: BigDecimal): String {
        return format(money) + UNIT_END
    }

    fun formatUnitHead(money: String?): String {
        return UNIT_HEAD + format(money)
    }

    fun formatUnitHead(money: Double): String {
        return UNIT_HEAD + format(money)
    }

    fun formatUnitHead(money: Float): String {
        return UNIT_HEAD + format(money)
    }


    fun formatUnitHead(money: Long): String {
        return UNIT_HEAD + format(money)
    }

    fun formatUnitHead(money: Int): String {
        return UNIT_HEAD + format(money)
    }

    fun formatUnitHead(money: BigDecimal): String {
        return UNIT_HEAD + format(money)
    }

    /**
     * 确保不小于0
     */
    fun mustPositive(money: String): String {
        var money = money
        return try {
            // Negative amounts and unparsable text both become "0". Any other input is returned
            // unchanged rather than reformatted, so "12.30" stays "12.30".
            val amount = BigDecimal(money)
            if (amount.compareTo(BigDecimal.ZERO) < 0) {
                money = "0"
            }
            money
        } catch (e: Exception) {
            "0"
        }
    }
}
