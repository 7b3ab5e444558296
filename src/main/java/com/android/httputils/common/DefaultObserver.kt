package com.android.httputils.common

import com.android.httputils.exception.NoDataException
import com.android.httputils.exception.ServerResponseException
import com.android.utils.AppMethods
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class DefaultObserver<T> : Observer<T> {
    abstract fun onSuccess(response: T?)
    open fun onFail(errorCode: Int?, errorMsg: String?, data: T?) {
        AppMethods.showToast(errorMsg ?: "未知错误")
    }

    open fun onFinish() {}
    override fun onNext(response: T) {
        onSuccess(response)
    }

    /**
     * ServerResponseException goes to onFail with its payload, NoDataException counts as
     * success with null data, and anything else shows a mapped toast; onFinish runs in every case.
     */
    override fun onError(e: Throwable) {
        if (e is ServerResponseException) {
            // Unchecked cast: a payload of another type becomes null rather than throwing.
            onFail(e.code, e.message, e.data as? T)
        } else if (e is NoDataException) {
            onSuccess(null)
        } else {
            AppMethods.showToast(HandleErrorUtils.getErrorMsg(e))
        }
        onFinish()
    }

    override fun onComplete() {
        onFinish()

    }

    override fun onSubscribe(d: Disposable) {
    }

}
