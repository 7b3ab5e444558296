package com.android.httputils.exception

/**
 * 类描述： 服务器返回错误码的异常，带回错误码、错误信息和data数据
 */
class ServerResponseException(val code: Int?, message: String?, val data: Any?) : RuntimeException(message)
