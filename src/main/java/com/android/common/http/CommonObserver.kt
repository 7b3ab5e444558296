/*
 * Sends every request failure through one handler. A server-reported error either calls logout
 * with a toast or goes to onFail with its code, message and any payload of type T. An empty-data
 * exception counts as success with null, anything else becomes onFail with a generic message, and
 * onFinish runs after each branch.
 */
package com.android.common.http

import com.android.common.user.UserInfoManager
import com.android.httputils.common.DefaultObserver
import com.android.httputils.common.HandleErrorUtils
import com.android.httputils.exception.NoDataException
import com.android.httputils.exception.ServerResponseException
import com.android.utils.AppMethods

/**
 * 目前网络请求统一使用的Observer
 */
abstract class CommonObserver<T : Any> : DefaultObserver<T>() {
    override fun onError(e: Throwable) {
        if (e is ServerResponseException) {
            if (HttpErrorCodeBusiness.isLogoutCode(e.code)) {
                UserInfoManager.logout()
                AppMethods.showToast(e.message ?: "请重新登录")
            } else {
                @Suppress("UNCHECKED_CAST")
                onFail(e.code, e.message, e.data as? T)
            }
        } else if (e is NoDataException) {
            onSuccess(null)
        } else {
            onFail(null, HandleErrorUtils.getErrorMsg(e), null)
        }
        onFinish()
    }
}
