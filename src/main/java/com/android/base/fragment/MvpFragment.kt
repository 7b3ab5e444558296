package com.android.base.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.android.base.R
import com.android.base.common.MvpViewCommon
import com.android.base.presenter.MvpPresenter

/**
 * Base fragment that creates its presenter in onCreate and detaches it in onDestroy, as
 * MvpActivity does; the subclass itself must implement V, since it is cast to V on attach.
 * createPresenter may return null, in which case mPresenter stays null.
 */
abstract class MvpFragment<V : MvpViewCommon, T : MvpPresenter<V>> : RxManagerFragment(), MvpViewCommon {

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
     * Called once, in onCreate; return null for a fragment with no presenter.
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
     * dialog is reused for the life of the fragment.
     */
    private val loadingView: Dialog by lazy { loadingDialog(requireContext()) }
}

/**
 * The loading dialog of MVP fragments and dialog fragments, as MvpActivity builds its own: only
 * code can close it, neither back press nor an outside touch does.
 */
internal fun loadingDialog(context: Context): Dialog {
    val loadingView = LayoutInflater.from(context).inflate(R.layout.base_loading_dialog, null)
    val loadingLayout = loadingView.findViewById<FrameLayout>(R.id.loading_dialog_view)
    val progressDialog = Dialog(context, R.style.BASE_loading_dialog)
    // Neither back nor an outside touch closes it, so whoever shows it must dismiss it.
    progressDialog.setCancelable(false)
    progressDialog.setCanceledOnTouchOutside(false)
    // The content fills the dialog window in both directions.
    progressDialog.setContentView(loadingLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    return progressDialog
}
