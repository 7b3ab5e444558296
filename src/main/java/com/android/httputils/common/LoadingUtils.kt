/*
 * Builds RxJava transformers that tie a loading dialog to a stream's lifetime. The dialog closes
 * when the stream terminates or is disposed. If the user dismisses the dialog first, the
 * subscription is disposed.
 */
package com.android.httputils.common

import android.app.Dialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.reactivex.ObservableTransformer

object LoadingUtils {


    fun <T> applyLoadingDialog(loadingDialog: Dialog): ObservableTransformer<T, T> {
        // The dialog is shown when the transformer is built, not on subscribe, so building one
        // without subscribing leaves the dialog open.
        loadingDialog.show()
        return ObservableTransformer { upstream ->
            upstream.doOnSubscribe { disposable ->
                loadingDialog.setOnDismissListener {
                    // The listener clears itself first, so the dismiss that follows from
                    // doOnDispose cannot call back into it.
                    loadingDialog.setOnDismissListener(null)
                    disposable.dispose()
                }
            }.doOnTerminate { loadingDialog.dismiss() }.doOnDispose {
                loadingDialog.dismiss()
            }
        }
    }

    fun <T> applyLoadingDialog(loadingDialog: DialogFragment,manager: FragmentManager): ObservableTransformer<T, T> {
        // The fragment's dialog may still be null at subscribe time, and then no dismiss listener
        // is attached.
        loadingDialog.show(manager,loadingDialog::class.simpleName)
        return ObservableTransformer { upstream ->
            upstream.doOnSubscribe { disposable ->
                loadingDialog.dialog?.setOnDismissListener {
                    loadingDialog.dialog?.setOnDismissListener(null)
                    disposable.dispose()
                }
            }.doOnTerminate { loadingDialog.dismissAllowingStateLoss() }.doOnDispose {
                loadingDialog.dismissAllowingStateLoss()
            }
        }
    }

}
