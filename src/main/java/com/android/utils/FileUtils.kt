/*
 * Resolves and creates storage directories, and reads or writes whole text files as UTF-8. The two
 * directory helpers differ in where they point and in whether the path ends with a separator, so
 * callers append file names differently. Reads and writes log an IOException through LogUtils
 * instead of throwing it.
 */
package com.android.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException

/**
 * 文件工具类
 */
object FileUtils {

    /**
     * 获取应用自己的文件目录（卸载时一起删除），不存在则创建
     * @return 目录路径，以分隔符结尾
     */
    fun getFileDirs(context: Context, dirName: String): String {
        // App-specific external storage needs no permission; internal storage is the fallback when
        // it is not mounted.
        val root = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(root, dirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // With the trailing separator, callers can append a name directly, as in dir + "a.txt".
        return dir.absolutePath + File.separator
    }

    /**
     * 获取外部存储根目录下的目录（卸载后仍保留），不存在则创建
     * @return 目录路径，不以分隔符结尾
     */
    fun getExternalFileDirs(dirName: String): String {
        val dir = File(Environment.getExternalStorageDirectory(), dirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * 读取文本文件
     * @return 文件内容，文件不存在或读取失败时返回null
     */
    fun readTxtFile(file: File): String? {
        // A missing path or a directory returns null before any read is tried.
        if (!file.isFile) {
            return null
        }
        return try {
            file.readText(Charsets.UTF_8)
        } catch (e: IOException) {
            LogUtils.e("FileUtils", "readTxtFile - $e")
            null
        }
    }

    /**
     * 写入文本文件（覆盖原内容），失败时只打印日志
     */
    fun writeTxtFile(content: String, file: File) {
        try {
            file.writeText(content, Charsets.UTF_8)
        } catch (e: IOException) {
            LogUtils.e("FileUtils", "writeTxtFile - $e")
        }
    }
}
