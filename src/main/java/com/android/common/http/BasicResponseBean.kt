/*
 * Adapts a backend reply to the BasicResponse interface the HTTP layer reads. The reply carries a
 * code, a message and a payload, and any code other than 0 marks it as an error whose code and
 * message are exposed unchanged.
 */
package com.android.common.http

import com.android.httputils.common.BasicResponse

class BasicResponseBean<out T>(private val code: Int = SUCCESS_CODE,
                               private val message: String? = null,
                               private val responseData: T? = null,
                               var timestamp: Long) : BaseItem(), BasicResponse<T> {

    override val isError: Boolean
        get() {
            // The default code is 0, which means success; for example, 999 gives isError true.
            return code != SUCCESS_CODE
        }

    override val errorMsg: String? get() {
        return message
    }

    companion object {
        const val SUCCESS_CODE = 0
    }

    override val errorCode: Int get() {
        return code
    }

    override val data: T? get() {
        return responseData
    }
}
