/*
 * Turns the dialog fragment's lifecycle callbacks into RxLifecycleEvent values on one
 * BehaviorSubject, so a stream composed with a bindUntil… transformer completes when its event
 * arrives. Each override emits before calling super. DISMISS comes from onDismiss, which fires on
 * dismiss() even while the fragment is still resumed, so bindUntilDismiss can end streams before
 * any lifecycle stage does.
 */
package com.android.base.dialog

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import com.android.base.common.RxLifecycleEvent
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.RxLifecycle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * DialogFragment的生命周期订阅实现此接口
 */
abstract class RxManagerDialogFragment : DialogFragment(), LifecycleProvider<RxLifecycleEvent> {
    /**
     * A BehaviorSubject replays its latest event to each new subscriber, so binding to the event
     * that was emitted last ends the new stream at once.
     */
    private val lifecycleSubject = BehaviorSubject.create<RxLifecycleEvent>()

    fun <T> bindUntilDismiss(): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, RxLifecycleEvent.DISMISS)
    }

    fun <T> bindUntilPause(): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, RxLifecycleEvent.PAUSE)
    }

    fun <T> bindUntilStop(): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, RxLifecycleEvent.STOP)
    }

    fun <T> bindUntilDestroyView(): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, RxLifecycleEvent.DESTROY_VIEW)
    }

    fun <T> bindUntilDestroy(): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, RxLifecycleEvent.DESTROY)
    }

    override fun lifecycle(): Observable<RxLifecycleEvent> {
        // hide() keeps callers from casting back to the subject and pushing events of their own.
        return lifecycleSubject.hide()
    }

    override fun <T> bindUntilEvent(event: RxLifecycleEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event)
    }

    /**
     * Default binding lasts until DESTROY, as in RxManagerActivity.
     */
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        return bindUntilDestroy()
    }

    /**
     * Runs for every way the dialog closes: dismiss(), back press, outside touch, and the dismiss
     * DialogFragment itself makes in onDestroyView.
     */
    override fun onDismiss(dialog: DialogInterface) {
        lifecycleSubject.onNext(RxLifecycleEvent.DISMISS)
        super.onDismiss(dialog)
    }

    override fun onPause() {
        // Emitted before super so bound streams end before the dialog leaves the state.
        lifecycleSubject.onNext(RxLifecycleEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(RxLifecycleEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        // Emitted before super, whose dismissal of the dialog then runs onDismiss, so on this path
        // DESTROY_VIEW arrives before DISMISS.
        lifecycleSubject.onNext(RxLifecycleEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(RxLifecycleEvent.DESTROY)
        super.onDestroy()
    }
}
