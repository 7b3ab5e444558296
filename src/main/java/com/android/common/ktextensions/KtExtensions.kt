/*
 * Adds small TextView and View helpers for trimmed text, clearing and debounced clicks, plus two
 * request wrappers. Each wrapper composes an Observable with RxUtils.rxSchedulerHelper, applies
 * bindUntilDetach with the presenter and then subscribes the observer. The JvmName functions
 * forward to the extensions. Their distinct JVM names are needed because an extension compiles to
 * the same static signature as a plain function with the receiver as its first parameter.
 */
package com.android.common.ktextensions

import android.view.View
import android.widget.TextView

import com.android.base.common.MvpViewCommon
import com.android.base.ktextensions.bindUntilDetach
import com.android.base.presenter.MvpPresenter
import com.android.common.base.UCDebounceListener
import com.android.httputils.common.RxUtils

import io.reactivex.Observable
import io.reactivex.Observer

/**
 * 获取去除前后空格的字符串
 */
fun TextView.trimText(): String {
    if (text?.isEmpty() == true) return ""
    // Example: "  ab " trims to "ab".
    return text.toString().trim()
}

/**
 * 检测TextView是否为空，或去除前后空格后是否为空
 */
fun TextView.isEmpty(): Boolean {
    // Whitespace-only text such as "   " counts as empty, because the check runs on the trimmed
    // value.
    return trimText().isEmpty()
}

/**
 * 点击防抖
 */
fun View.debounceClick(action: (view: View) -> Unit) {
    // The action runs from UCDebounceListener.performClick, so that listener decides which clicks
    // reach it. Any earlier click listener is replaced.
    setOnClickListener(object : UCDebounceListener() {
        override fun performClick(v: View) {
            action(v)
        }
    })
}

/**
 * 清除TextView显示文字
 */
fun TextView.clean() {
    text = ""
    // The tag is cleared too, so a value stored alongside the text is dropped with it.
    tag = null
}

/**
 * 对请求进行统一封装
 * @param showLoading  是否显示Loading，默认显示
 */
fun <T : Any, V : MvpViewCommon> Observable<T>.request(presenter: MvpPresenter<V>, observer: Observer<T>, showLoading: Boolean = true) {
    // Both conditions must hold; if showLoading is true but the view or its progress is null, the
    // call takes the plain branch.
    if (showLoading && presenter.view?.getProgress() != null) {
        compose(RxUtils.rxSchedulerHelper(presenter.view!!.getProgress())).bindUntilDetach(presenter).subscribe(observer)
    } else {
        compose(RxUtils.rxSchedulerHelper<T>()).bindUntilDetach(presenter).subscribe(observer)
    }
}

/**
 * 对请求进行统一封装，不显示Loading
 */
fun <T : Any, V : MvpViewCommon> Observable<T>.requestNoLoading(presenter: MvpPresenter<V>, observer: Observer<T>) {
    compose(RxUtils.rxSchedulerHelper<T>()).bindUntilDetach(presenter).subscribe(observer)
}

/** The plain-function forms the screens and presenters call. */
@JvmName("requestPlain") fun <T : Any, V : MvpViewCommon> request(observable: Observable<T>, presenter: MvpPresenter<V>, observer: Observer<T>, showLoading: Boolean = true) = observable.request(presenter, observer, showLoading)
@JvmName("requestNoLoadingPlain") fun <T : Any, V : MvpViewCommon> requestNoLoading(observable: Observable<T>, presenter: MvpPresenter<V>, observer: Observer<T>) = observable.requestNoLoading(presenter, observer)
@JvmName("trimTextPlain") fun trimText(view: TextView) = view.trimText()
@JvmName("cleanPlain") fun clean(view: TextView) = view.clean()
@JvmName("debounceClickPlain") fun debounceClick(view: View, action: (view: View) -> Unit) = view.debounceClick(action)
