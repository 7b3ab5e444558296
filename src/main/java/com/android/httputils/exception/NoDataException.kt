package com.android.httputils.exception

/**
 * 类描述： 服务器没有返回对应的data数据 异常
 */
class NoDataException : RuntimeException("服务器没有返回对应的Data数据", Throwable("Server error"))
