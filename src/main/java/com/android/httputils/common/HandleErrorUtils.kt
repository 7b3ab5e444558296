/*
 * Maps a throwable from a network call to a user-facing Chinese message. Branches are checked in
 * order and the first matching type wins, so each class of failure (server, HTTP, connection,
 * timeout, parsing, certificate) gets its own text, and anything else gets a generic one.
 */
package com.android.httputils.common

import com.android.httputils.exception.ServerResponseException
import com.google.gson.JsonParseException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 错误处理帮助类
 */
object HandleErrorUtils {

    /**
     * 处理获取自定义错误信息
     */
    fun getErrorMsg(e: Throwable): String {
        // SocketTimeoutException extends InterruptedIOException but is matched earlier, so socket
        // timeouts get the network-failure text, not the timeout text.
        return when (e) {
            is ServerResponseException -> {
                // A server error with no message reuses the HTTP-failure text.
                e.message ?: "系统服务正在升级，请稍后再试"
            }
            is HttpException -> {
                "系统服务正在升级，请稍后再试"
            }
            is ConnectException,
            is UnknownHostException,
            is SocketTimeoutException -> {
                "网络连接失败,请检查网络设置"
            }
            is InterruptedIOException -> {
                "连接超时,请稍后再试"
            }
            is JsonParseException,
            is JSONException,
            is ParseException -> {
                "解析服务器响应数据失败"
            }
            is SSLException -> {
                "证书错误，请检查网络设置或切换其他网络后重试"
            }

            else -> "未知错误"
        }
    }
}
