package com.android.base.dialog

import android.app.Dialog
import android.os.Bundle
import com.android.base.common.MvpViewCommon
import com.android.base.fragment.loadingDialog
import com.android.base.presenter.MvpPresenter

/**
 * Base dialog fragment that creates its presenter in onCreate and detaches it in onDestroy, as
 * MvpActivity does; the subclass itself must implement V, since it is cast to V on attach.
 * createPresenter may return null, in which case mPresenter stays null.
 */
abstract class MvpDialogFragment<V : MvpViewCommon, T : MvpPresenter<V>> : RxManagerDialogFragment(), MvpViewCommon {

    /**
     * Every call returns the same dialog, built on first use.
     */
    override fun getProgress(): Dialog = loadingView

    /**
     * Null before onCreate and whenever createPresenter returns null; only this class sets it.
     */
    var mPresenter: T? = null
        private set

    /**
     * Called once, in onCreate; return null for a dialog with no presenter.
     */
    abstract fun createPresenter(): T?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注入
        mPresenter = createPresenter()
        // Unchecked cast: it fails only when the presenter uses the view as a V and this fragment
        // does not implement it.
        mPresenter?.onAttachView(this as V)//此处已经进行了通用的赋值，根据接口指定V是什么类型就会赋值什么类型
    }

    override fun onDestroy() {
        // Detach before super so the presenter drops the view before the DESTROY event.
        mPresenter?.onDetachView()
        super.onDestroy()
    }

    /**
     * Built lazily on first getProgress call (the fragment must be attached then), then the same
     * loading dialog is reused for the life of this fragment.
     */
    private val loadingView: Dialog by lazy { loadingDialog(requireContext()) }
}
