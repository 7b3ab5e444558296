/*
 * Contract for wrapped server responses: payload, error code, message, error flag.
 */
package com.android.httputils.common

/**
 * @Description: 用于框架自定义的字段（错误码，错误信息，是否正确等）
 * */
interface BasicResponse<out T> {
    val data: T?
    val errorCode: Int
    val errorMsg: String?
    val isError: Boolean
}
