/*
 * Installs a process-wide handler for uncaught exceptions that shows a toast, logs the error and
 * writes device details plus the stack trace to a log file on external storage. init must run
 * first, because it stores the context that collectDeviceInfo dereferences with !! and records the
 * previous default handler. On a crash, uncaughtException calls handleException, which runs
 * saveCrashInfo2File and collectDeviceInfo. The exception is then passed to the previous handler,
 * or the process is ended.
 */
package com.android.utils

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.Thread.UncaughtExceptionHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class CrashHandler private constructor() : UncaughtExceptionHandler {
    private var mContext: Context? = null
    //系统默认的UncaughtException处理类
    private var mDefaultHandler: UncaughtExceptionHandler? = null
    private val mDeviceInfos = HashMap<String, String>()
    /**
     * 初始化
     */
     fun init(mContext: Application) {
        // The previous handler is kept so that a crash still reaches it after this handler has
        // logged and saved the report.
        this.mContext=mContext
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this)
    }
    override fun uncaughtException(t: Thread, e: Throwable) {
        // handleException returns true for any non-null exception, so the previous handler runs
        // whenever one was recorded. Without one, the process is killed and exit(1) follows.
        if (handleException(e) && mDefaultHandler != null) {
            //交给系统默认的异常处理器来处理
            mDefaultHandler!!.uncaughtException(t, e)
        } else {
            //结束程序
            Process.killProcess(Process.myPid())
            System.exit(1)
        }
    }

    /**
     * 自定义错误处理,收集错误信息
     *
     * @param ex
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private fun handleException(ex: Throwable?): Boolean {
        if (ex == null) {
            return false
        }
        // The toast is shown from a new thread that prepares and runs its own Looper, because
        // Toast needs a Looper on the thread that shows it.
        Thread {
            Looper.prepare()
            Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show()
            Looper.loop()
        }.start()
        LogUtils.e(CrashHandler::class.java.simpleName,ex.toString())
        saveCrashInfo2File(ex)
        return true
    }

    private val formatter = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return 返回文件名称
     */
    private fun saveCrashInfo2File(ex: Throwable): String? {
        val sb = StringBuffer()
        for ((key, value) in collectDeviceInfo()) {
            sb.append("$key=$value\n")
        }
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)
        // Each cause in the chain is printed in turn after the top exception, into the same text
        // that already holds the device info.
        var cause = ex.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()
        val result = writer.toString()
        sb.append(result)
        LogUtils.e("CatchCrash", "result==" + sb.toString())
        try {
            val timestamp = System.currentTimeMillis()
            val time = formatter.format(Date())
            val fileName = "crash-$time-$timestamp.log"
            // The file goes into an a_crash folder at the external storage root and is named with
            // the formatted time plus the millisecond timestamp. The name is returned even when
            // storage is not mounted and no file is written; null is returned only when writing
            // throws.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val path = Environment.getExternalStorageDirectory().absolutePath.toString() + "/a_crash/"
                val dir = File(path)
                if (!dir.exists()) {
                    dir.mkdir()
                }
                val fos = FileOutputStream(path + fileName)
                fos.write(sb.toString().toByteArray(Charsets.UTF_8))
                fos.close()
            }
            return fileName
        } catch (e: Exception) {
            LogUtils.e(CrashHandler::class.java.simpleName, "an error ocuued while writing....\n" + e.toString())
        }
        return null
    }

    /**
     * 收集设备参数信息
     */
    private fun collectDeviceInfo(): HashMap<String, String> {
        val infos = HashMap<String, String>()
        try {
            val pm: PackageManager =
                mContext!!.packageManager
            val pi: PackageInfo? = pm.getPackageInfo(
                mContext!!.packageName,
                PackageManager.GET_ACTIVITIES
            )
            if (pi != null) {
                val versionName =
                    if (pi.versionName == null) "null" else pi.versionName
                val versionCode =
                    pi.versionCode.toString() + ""
                infos["versionName"] = versionName
                infos["versionCode"] = versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.e(CrashHandler::class.java.simpleName,e.toString())
        }
        // Each declared field of Build is read by reflection as a static value and stored under
        // its own name. A field that fails to read is skipped after its stack trace is printed.
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                field.isAccessible = true
                infos[field.name] = field[null].toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return infos
    }

    companion object {
        private var mInstance: CrashHandler? = null
        /**
         * The single instance is created on first access and reused afterward.
         */
        val instance: CrashHandler
            get() {
                if (mInstance == null) {
                    mInstance = CrashHandler()
                }
                return mInstance!!
            }
    }
}
