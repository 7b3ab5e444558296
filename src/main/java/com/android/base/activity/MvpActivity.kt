/*
 * Base activity that creates a presenter in onCreate, passes itself to it as the view, and
 * detaches it in onDestroy. The loading dialog returned by getProgress is built lazily on first
 * use and reused after that. mPresenter is null until onCreate runs.
 */
package com.android.base.activity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.android.base.R
import com.android.base.common.MvpViewCommon
import com.android.base.presenter.MvpPresenter

abstract class MvpActivity<V: MvpViewCommon,T: MvpPresenter<V>> : RxManagerActivity(), MvpViewCommon{

    /**
     * The first call inflates and configures the dialog, and later calls return the same instance.
     */
    override fun getProgress(): Dialog = loadingView

    var mPresenter: T? = null
        private set

    abstract fun createPresenter(): T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注入
        mPresenter = createPresenter()
        // Subclasses must themselves implement V, because this activity is handed to the presenter
        // as V.
        mPresenter?.onAttachView(this as V)//此处已经进行了通用的赋值，根据接口指定V是什么类型就会赋值什么类型
    }

    override fun onDestroy() {
        // The presenter is detached before super.onDestroy, so this runs before RxManagerActivity
        // emits DESTROY.
        mPresenter?.onDetachView()
        super.onDestroy()
    }

    private val loadingView: Dialog by lazy {
        val loadingView = LayoutInflater.from(this).inflate(R.layout.base_loading_dialog, null)
        // Only the FrameLayout found by loading_dialog_view becomes the content, sized to fill the
        // dialog.
        val loadingLayout = loadingView.findViewById<FrameLayout>(R.id.loading_dialog_view)
        val progressDialog = Dialog(this, R.style.BASE_loading_dialog)
        // The back key and outside touches cannot close the dialog, so whoever shows it must
        // dismiss it.
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setContentView(loadingLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT))
        progressDialog
    }
}
