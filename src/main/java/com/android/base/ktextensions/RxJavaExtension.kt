/*
 * Extension functions that run an Observable through a lifecycle-bound transformer taken from an
 * activity, fragment, dialog fragment or MVP presenter, applied with compose. The MVP helpers go
 * one step further and subscribe the given observer after binding to the presenter's detach.
 * subscribeWithDialog also inserts applyLoadingDialog when the view supplies a progress dialog, so
 * the dialog stays open while the stream runs and closing it cancels the subscription.
 */
package com.android.base.ktextensions

import android.app.Dialog
import com.android.base.activity.RxManagerActivity
import com.android.base.common.MvpViewCommon
import com.android.base.dialog.RxManagerDialogFragment
import com.android.base.fragment.RxManagerFragment
import com.android.base.presenter.MvpPresenter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Observer


/** RxManagerActivity **/
fun <T> Observable<T>.bindUntilPause(activity: RxManagerActivity): Observable<T> {
    // Each binder only forwards to the owner's own transformer, so the point at which emissions
    // stop is decided by the owner.
    return compose(activity.bindUntilPause())
}

fun <T> Observable<T>.bindUntilStop(activity: RxManagerActivity): Observable<T> {
    return compose(activity.bindUntilStop())
}

fun <T> Observable<T>.bindUntilDestroy(activity: RxManagerActivity): Observable<T> {
    return compose(activity.bindUntilDestroy())
}


/** RxManagerFragment **/
fun <T> Observable<T>.bindUntilPause(fragment: RxManagerFragment): Observable<T> {
    return compose(fragment.bindUntilPause())
}

fun <T> Observable<T>.bindUntilStop(fragment: RxManagerFragment): Observable<T> {
    return compose(fragment.bindUntilStop())
}

fun <T> Observable<T>.bindUntilDestroyView(fragment: RxManagerFragment): Observable<T> {
    return compose(fragment.bindUntilDestroyView())
}

fun <T> Observable<T>.bindUntilDestroy(fragment: RxManagerFragment): Observable<T> {
    return compose(fragment.bindUntilDestroy())
}

fun <T> Observable<T>.bindUntilDetach(fragment: RxManagerFragment): Observable<T> {
    return compose(fragment.bindUntilDetach())
}

/** RxManagerDialogFragment **/
fun <T> Observable<T>.bindUntilDismiss(dialogFragment: RxManagerDialogFragment): Observable<T> {
    return compose(dialogFragment.bindUntilDismiss())
}

fun <T> Observable<T>.bindUntilPause(dialogFragment: RxManagerDialogFragment): Observable<T> {
    return compose(dialogFragment.bindUntilPause())
}

fun <T> Observable<T>.bindUntilStop(dialogFragment: RxManagerDialogFragment): Observable<T> {
    return compose(dialogFragment.bindUntilStop())
}

fun <T> Observable<T>.bindUntilDestroyView(dialogFragment: RxManagerDialogFragment): Observable<T> {
    return compose(dialogFragment.bindUntilDestroyView())
}


/** MVP Extensions **/
fun <T, V : MvpViewCommon> Observable<T>.bindUntilDetach(presenter: MvpPresenter<V>): Observable<T> {
    return compose(presenter.bindUntilDetach())
}

fun <T, V : MvpViewCommon> Observable<T>.subscribeWithDialog(
    presenter: MvpPresenter<V>,
    observer: Observer<T>
) {
    // If the view is null or returns no progress dialog, the stream is subscribed with only the
    // detach binding.
    if (null != presenter.view?.getProgress()) {
        // The loading transformer is composed before the detach binding, so a dispose caused by
        // detach travels upstream through its doOnDispose and closes the dialog.
        this.compose(applyLoadingDialog<T>(presenter.view?.getProgress() ?: throw NullPointerException())).bindUntilDetach(presenter)
            .subscribe(observer)
    } else {
        bindUntilDetach(presenter).subscribe(observer)
    }
}

fun <T, V : MvpViewCommon> Observable<T>.subscribeNoDialog(
    presenter: MvpPresenter<V>,
    observer: Observer<T>
) {
    // This matches the else branch of subscribeWithDialog, and the view's dialog is never touched.
    bindUntilDetach(presenter).subscribe(observer)
}

fun <T> applyLoadingDialog(loadingDialog: Dialog): ObservableTransformer<T, T> {
    // The dialog is shown as soon as the transformer is built, before any subscription; if the
    // result is never subscribed, nothing here dismisses it.
    loadingDialog.show()

    return ObservableTransformer { upstream ->
        upstream
            .doOnSubscribe { disposable ->
                loadingDialog.setOnDismissListener {
                    // 当Dialog被取消时dispose掉upstrem(上游)的subscription(订阅关系)
                    loadingDialog.setOnDismissListener(null)
                    // Because the listener is cleared before disposing, the dismiss that
                    // doOnDispose then runs does not enter this block a second time.
                    disposable.dispose()
                }
            }
            .doOnTerminate { loadingDialog.dismiss() }
            // A detach disposes the stream instead of ending it, which must close the dialog too.
            .doOnDispose { loadingDialog.dismiss() }
    }
}
