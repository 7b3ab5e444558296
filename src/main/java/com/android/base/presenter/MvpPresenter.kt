/*
 * Keeps a weak link to the attached view plus a stream of lifecycle events, so Rx work can be cut
 * off once the view goes away. onAttachView stores the view, and onDetachView drops it and then
 * emits DETACH, which ends every stream composed with bindUntilDetach.
 */
package com.android.base.presenter

import com.android.base.common.MvpViewCommon
import com.android.base.common.RxLifecycleEvent
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.RxLifecycle

import io.reactivex.subjects.BehaviorSubject

import java.lang.ref.Reference
import java.lang.ref.WeakReference

open class MvpPresenter<V : MvpViewCommon> {

    /**
     * Null before the first attach and after detach; the weak link also lets the view be collected
     * while still attached.
     */
    private var mView: Reference<V>? = null

    /**
     * Because it replays its latest event, a stream bound after a detach ends at once.
     */
    private val lifecycleSubject = BehaviorSubject.create<RxLifecycleEvent>()

    val view: V?
        get() = if (mView == null) null else mView!!.get()

    val isViewAttached: Boolean
        get() = mView != null && mView!!.get() != null


    fun onAttachView(v: V) {
        mView = WeakReference(v)
    }

    /**
     * 页面销毁时调用
     */
    fun onDetachView() {
        // Clearing and nulling the reference first, so the streams DETACH completes below find no
        // view in their onFinish.
        if (mView != null) {
            mView!!.clear()
            mView = null
        }

        //发送事件
        lifecycleSubject.onNext(RxLifecycleEvent.DETACH)
    }

    /**
     *  解除订阅关系
     */
    fun <T> bindUntilDetach(): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, RxLifecycleEvent.DETACH)
    }
}
