/*
 * Mirrors the fragment's teardown callbacks, from onPause to onDetach, into a BehaviorSubject of
 * RxLifecycleEvent so Rx streams can be cut off at a chosen stage. Callers compose one of the
 * bindUntil… transformers, or bindToLifecycle, which ends at DESTROY. Only these five events are
 * ever emitted here, so a binding to any other event value never ends a stream through this class.
 */
package com.android.base.fragment

import androidx.fragment.app.Fragment
import com.android.base.common.RxLifecycleEvent
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.RxLifecycle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Fragment的生命周期订阅实现此接口
 */
abstract class RxManagerFragment : Fragment(), LifecycleProvider<RxLifecycleEvent> {
    /**
     * Starts with no value: a stream bound before the first onPause sees no event until the
     * fragment begins leaving the foreground.
     */
    private val lifecycleSubject = BehaviorSubject.create<RxLifecycleEvent>()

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

    fun <T> bindUntilDetach(): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, RxLifecycleEvent.DETACH)
    }

    override fun lifecycle(): Observable<RxLifecycleEvent> {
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

    override fun onPause() {
        // Emitted before super so bound streams end before the fragment leaves the state.
        lifecycleSubject.onNext(RxLifecycleEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(RxLifecycleEvent.STOP)
        super.onStop()
    }

    /**
     * DESTROY_VIEW can fire more than once for one fragment, for example when it goes to the back
     * stack and later rebuilds its view, so view-bound streams must be bound again for each new
     * view.
     */
    override fun onDestroyView() {
        lifecycleSubject.onNext(RxLifecycleEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(RxLifecycleEvent.DESTROY)
        super.onDestroy()
    }

    override fun onDetach() {
        lifecycleSubject.onNext(RxLifecycleEvent.DETACH)
        super.onDetach()
    }
}
