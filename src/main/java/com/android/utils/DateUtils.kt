package com.android.utils

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * @des 时间转换工具
 */
object DateUtils {

    /**
     * 将Long类型的时间戳转成：xxxx.xx.xx 或 xxxx.xx.xx xx:xx:xx形式
     * @param format 时间格式
     * @return [java.lang.String] Y.M.d或Y.M.d xx:xx:xx形式
     */
    @Throws(IOException::class)
    fun formatDateByDot(time: Long, format: SYMBOL_FORMAT): String {
        // Every "%s" in the pattern is replaced. SYMBOL_YYYY has none, so its pattern passes
        // through unchanged.
        val str: String = format.formatStr.replace("%s", ".")
        return SimpleDateFormat(str).format(Date(time))
    }

    /**
     * 将Date日期转成：xxxx.xx.xx 或 xxxx.xx.xx xx:xx:xx形式
     * @param format 时间格式
     * @return [java.lang.String] Y.M.d或Y.M.d xx:xx:xx形式
     */
    @Throws(IOException::class)
    fun formatDateByDot(time: Date, format: SYMBOL_FORMAT): String {
        val str: String = format.formatStr.replace("%s", ".")
        return SimpleDateFormat(str).format(time)
    }


    /**
     * 将Long类型的时间戳转成：xxxx-xx-xx 或 xxxx-xx-xx xx:xx:xx形式
     * @param format 时间格式
     * @return [java.lang.String] Y-M-d或Y-M-d xx:xx:xx形式
     */
    fun formatDateByLine(time: Long, format: SYMBOL_FORMAT): String {
        // The pattern is matched as a regex here. "%s" has no special regex meaning, so the result
        // is the same as a plain replace.
        return SimpleDateFormat(format.formatStr.replace("%s".toRegex(), "-")).format(Date(time))
    }

    /**
     * 将Date日期转成：xxxx-xx-xx 或 xxxx-xx-xx xx:xx:xx形式
     * @param time Date 时间
     * @param format 时间格式
     * @return [java.lang.String] Y-M-d或Y-M-d xx:xx:xx形式
     */
    fun formatDateByLine(time: Date, format: SYMBOL_FORMAT): String {
        return SimpleDateFormat(format.formatStr.replace("%s".toRegex(), "-")).format(time)
    }


    /**
     * 将Long类型的时间戳转成：xxxx年xx月xx日 或 xxxx年xx月xx日 xx:xx:xx形式
     * @param format 时间格式
     * @return [java.lang.String] Y年M月d日或Y年M月d日 xx:xx:xx形式
     */
    fun formatDateByChin(time: Long, format: CHINESE_FORMAT): String {
        return SimpleDateFormat(format.formatStr).format(Date(time))
    }


    /**
     * 将Date日期换成：xxxx年xx月xx日 或 xxxx年xx月xx日 xx:xx:xx形式
     * @param format 时间格式
     * @return [java.lang.String]
     */
    fun formatDateByChin(time: Date, format: CHINESE_FORMAT): String {
        return SimpleDateFormat(format.formatStr).format(time)
    }

    /**
     * 将Long类型的时间转化格式
     * @param format 自定义格式
     * @return [java.lang.String]
     */
    fun formatDate(time: Long, format: String): String {
        // The pattern goes straight to SimpleDateFormat, so an invalid pattern throws
        // IllegalArgumentException.
        return SimpleDateFormat(format).format(Date(time))
    }

    /**
     * 将Date类型的时间转化格式
     * @param format 自定义格式
     * @return [java.lang.String]
     */
    fun formatDate(time: Date, format: String): String {
        return SimpleDateFormat(format).format(time)
    }


    /**
     * 将String类型的时间转换成Date类型
     * @param time String 要转换时间
     * @param timeFormat 自定义时间格式
     * @return Date
     */
    fun parseStrToDate(time: String?, timeFormat: String): Date? {
        var result: Date? = null
        // A null or empty string returns null without parsing. A parse failure is logged and also
        // returns null.
        if (!time.isNullOrEmpty()) {
            try {
                // A new SimpleDateFormat is built on each call because that class is not
                // thread-safe and must not be shared. It uses the default locale and time zone.
                result = SimpleDateFormat(timeFormat).parse(time)
            } catch (e: Exception) {
                LogUtils.e(DateUtils::class.java.simpleName, "$e")
            }
        }
        return result
    }

    /**
     * 根据Date返回当前星期几
     * @param date Date
     * @return String
     */
    fun getDayWeekofdate(date: Date): String {
        var dayNames: Array<String> = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        var cal: Calendar = Calendar.getInstance()
        cal.time = date
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes dayNames
        // starting at 星期日.
        var pos: Int = cal[Calendar.DAY_OF_WEEK] - 1
        if (pos < 0) {
            pos = 0
        }
        return dayNames[pos]
    }

    /**
     * 根据某个时间获取星期几（Calendar.DAY_OF_WEEK的值）
     * @param date Date 要处理的时间
     * @return Int
     */
    fun getDayWeekOfDate2(date: Date): Int {
        val cal: Calendar = Calendar.getInstance()
        cal.time = date
        // The raw Calendar value is returned, so 1 means Sunday and 7 means Saturday.
        return cal[Calendar.DAY_OF_WEEK]
    }

    /**
     * 对某个时间进行年/月/日/时/分的修改
     *
     * 可以直接传0，而不进行修改，直接传0代表该项值没变
     * "年"修改时，传正：增大年--->，传负：减小年<---
     * "月"修改时，传正：增大月，后面依次类推
     * @param date Date
     * @param year Int 当前"年"增大或者减小多少
     * @param month Int 当前"月"增大或者减小多少
     * @param day Int 当前"天"增大或者减小多少
     * @param hour Int 当前"小时"增大或者减小多少
     * @param minute Int 当前"分钟"增大或者减小多少
     * @param second Int 当前"秒"增大或者减小多少
     * @param millisecond Int 当前额"毫秒"增大或者减小多少
     * @return Date
     */
    fun addDate(date: Date, year:Int, month:Int, day:Int, hour:Int, minute:Int, second:Int, millisecond:Int): Date {
        val cal: Calendar = Calendar.getInstance()
        cal.time = date
        // The fields are added in this order: year first, then month, down to millisecond.
        // Day-of-month clamping therefore happens before the day delta is applied. For example,
        // Jan 31 plus 1 month gives the last day of February.
        cal.add(Calendar.YEAR, year)
        cal.add(Calendar.MONTH, month)
        cal.add(Calendar.DATE, day)
        cal.add(Calendar.HOUR, hour)
        cal.add(Calendar.MINUTE, minute)
        cal.add(Calendar.SECOND, second)
        cal.add(Calendar.MILLISECOND, millisecond)
        return cal.time
    }

    /**
     * 获得两时间差对应的天/时/分/秒（与两时间先后顺序无关）
     * @param one Date 时间一
     * @param two Date 时间二
     * @return LongArray天/时/分/秒
     */
    fun getDistanceTime(one: Date, two: Date): LongArray {
        var day: Long = 0
        var hour: Long = 0
        var min: Long = 0
        var sec: Long = 0
        var time1: Long = one.time
        var time2: Long = two.time
        var diff: Long = try {
            // Taking the absolute difference makes the result the same whichever date comes first.
            if (time1 < time2) time2 - time1 else time1 - time2
        } catch (e: Exception) {
            e.printStackTrace()
            return longArrayOf(day, hour, min, sec)
        }
        try {
            // The parts are days, then hours, minutes and seconds, each left over after the larger
            // units. For example, a difference of 90061000 ms gives [1, 1, 1, 1]. Leftover
            // milliseconds are dropped.
            day = diff / (24 * 60 * 60 * 1000)
        } catch (e: Exception) {
            e.printStackTrace()
            return longArrayOf(day, hour, min, sec)
        }
        try {
            hour = diff / (60 * 60 * 1000) - day * 24
        } catch (e: Exception) {
            e.printStackTrace()
            return longArrayOf(day, hour, min, sec)
        }
        try {
            min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
        } catch (e: Exception) {
            e.printStackTrace()
            return longArrayOf(day, hour, min, sec)
        }
        try {
            sec = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60
        } catch (e: Exception) {
            e.printStackTrace()
            return longArrayOf(day, hour, min, sec)
        }
        return longArrayOf(day, hour, min, sec)
    }

    /**
     * 根据时间获取年龄
     * @param date Date 生日时间
     * @return Int 年龄
     */
    fun getAgeFromBirthTime(date: Date): Int {
        val birthday: Calendar = Calendar.getInstance()
        birthday.time = date
        val birYear: Int = birthday.get(Calendar.YEAR)
        val birMonth: Int = birthday.get(Calendar.MONTH) + 1
        val birDay: Int = birthday[Calendar.DATE]
        val now: Calendar = Calendar.getInstance()
        var y: Int = now.get(Calendar.YEAR)
        var m: Int = now.get(Calendar.MONTH) + 1
        var d: Int = now[Calendar.DATE]
        var age: Int
        var yearDiff: Int = y - birYear
        var monthDiff: Int = m - birMonth
        var dayDiff: Int = d - birDay

        // The age is worked out in three steps. First, yearDiff goes up by one once this year's
        // birthday has been reached, and then one is taken off again. So a birthday on 2000-06-15
        // gives 23 on 2024-06-14 and 24 on 2024-06-15.
        if (yearDiff < 0) {
            // A birth year later than the current year gives 0. A later date within the current
            // year also ends at 0, because the final decrement never goes below zero.
            age = 0
        } else {
            if (monthDiff <= 0) {
                if (monthDiff == 0 && dayDiff >= 0) {
                    ++yearDiff
                }
            } else {
                ++yearDiff
            }
            age = yearDiff
        }
        if (age > 0) {
            age -=1
        }
        return age
    }

    /**
     * 格式化时间
     * @param _duration Int 时间
     * @return String
     */
    fun formatDuration(_duration: Int): String {
        //代表秒
        val second: Int = _duration / 1000
        //代表分
        val minute: Int = second / 60

        //代表时
        val hour: Int = minute / 60
        val minutes: Int = minute % 60
        val seconds: Int = second % 60
        // The hour field is shown only when the duration is at least one hour. It is padded with a
        // space rather than a zero. For example, 3725000 ms gives " 1:02:05", and 125000 ms gives
        // "02:05".
        return if (hour != 0) {
            String.format("%2d:%02d:%02d", hour, minutes, seconds)
        } else String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * 将毫秒数转成天、小时、分、秒
     * @param _millisecond Long 时间戳
     * @return String
     */
    fun millisecondTurnValue(_millisecond:Long):String {

        val seconds: Long //秒
        val minute: Long //分
        val hours: Long //小时
        val days: Long  //天
        var msg = ""

        //毫秒数change成秒
        seconds = (_millisecond/1000)

        minute  = 60L //60秒
        hours   = 60L //60分
        days    = 24L //24小时

        // The comparisons are strict, so a unit is used only above its threshold. Exactly 60 s
        // gives "60秒", and 24 h gives "24小时".
        if(seconds>minute){

            val minuteSize: Long = seconds/minute
            if(minuteSize>hours) {

                var time:Long
                val hourSize:Long = minuteSize/hours

                // Every branch truncates to one unit. For example, 90000 s is 1500 minutes, which
                // is 25 hours, so the result is "1天".
                if(hourSize>days) {
                    time = hourSize/days
                    msg = "${time}天"
                }else{
                    time = hourSize
                    msg = "${time}小时"
                }

            }else{
                msg = "${minuteSize}分钟"
            }
        }else if(seconds>0L){
            msg = "${seconds}秒"
        }else{
            // Anything under one second, including zero or a negative value, lands here.
            msg = "当"
        }

        return msg
    }

    /**
     * 时间格式的一个枚举类
     */
    enum class SYMBOL_FORMAT(val formatStr: String) {
        /**
         * "%s" marks each place where a separator is inserted by the ByDot and ByLine functions.
         */
        SYMBOL_YYYYMMDDHHMMSS("yyyy%sMM%sdd HH:mm:ss"),
        SYMBOL_YYYYMMDDHHMM("yyyy%sMM%sdd HH:mm"),
        SYMBOL_YYYYMMDD("yyyy%sMM%sdd"),
        SYMBOL_YYYY("yyyy"),
        SYMBOL_MMDD("MM%sdd");

        override fun toString(): String {
            return formatStr
        }
    }


    /**
     * 中文格式枚举
     */
    enum class CHINESE_FORMAT(val formatStr: String) {
        /**
         * These patterns are used as they are, with no separator substitution.
         */
        SYMBOL_YYYYMMDDHHMMSS("yyyy年MM月dd日 HH:mm:ss"),
        SYMBOL_YYYYMMDDHHMM("yyyy年MM月dd日 HH:mm"),
        SYMBOL_YYYYMMDD("yyyy年MM月dd日"),
        SYMBOL_YYYY("yyyy"),
        SYMBOL_MMDD("MM月dd日");

        override fun toString(): String {
            return formatStr
        }
    }
}
