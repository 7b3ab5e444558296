/*
 * Builds transformers that run upstream work on the IO scheduler and deliver results on the
 * Android main thread. Two of them also add a loading dialog through LoadingUtils.
 */
package com.android.httputils.common

import android.app.Dialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {

    fun <T> rxSchedulerHelper(loadingDialog: Dialog): ObservableTransformer<T, T> {     //compose简化线程
        // compose applies this lambda at once, so the loading dialog appears when compose is
        // called, before any subscription.
        return ObservableTransformer { observable ->
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LoadingUtils.applyLoadingDialog(loadingDialog))
        }
    }

    fun <T> rxSchedulerHelper(loadingDialog: DialogFragment, manager: FragmentManager): ObservableTransformer<T, T> {     //compose简化线程
        return ObservableTransformer { observable ->
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LoadingUtils.applyLoadingDialog(loadingDialog,manager))
        }
    }

    /**
     * Variant with no dialog, for calls that only need the thread switch.
     */
    fun <T> rxSchedulerHelper(): ObservableTransformer<T, T> {     //compose简化线程
        return ObservableTransformer { observable ->
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
