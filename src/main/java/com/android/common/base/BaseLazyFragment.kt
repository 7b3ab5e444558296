/*
 * Delays data loading until the fragment is resumed and has a view, so loadData runs once per view
 * instance. onViewCreated sets isViewCreated, onResume checks both flags, and onDestroyView resets
 * them so a recreated view loads again. It also offers the same settings-redirect permission
 * dialog as the other base fragments.
 */
package com.android.common.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.android.base.common.MvpViewCommon
import com.android.base.fragment.MvpFragment
import com.android.base.presenter.MvpPresenter
import com.android.common.widgets.CommonIOSDialog
import com.android.utils.AppMethods

/**
 * 具有懒加载功能的Fragment（避免ViewPager+Fragment全部初始化加载数据）
 * Mvp Fragment
 * 注意：注意分支判断里的代码执行时机
 */
abstract class BaseLazyFragment<V : MvpViewCommon, T : MvpPresenter<V>> : MvpFragment<V, T>() {
    private var isViewCreated = false

    private var isFirst = true

    override fun onPause() {
        super.onPause()
    }

    open fun showPermissionsFailDialog(title: String, content: String) {
        CommonIOSDialog(activity!!).let {
            it.setTitle(title)
            it.setContentStr(content)
            it.setCancelable(false)
            it.setShowCancel(false)
            it.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                override fun clickCommonOk(dialog: Dialog) {
                    AppMethods.openMyAppSetting(activity!!)
                }
            })
            it.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
    }

    override fun onResume() {
        super.onResume()
        initLoadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        // Resetting both flags means the next onViewCreated followed by onResume calls loadData
        // again.
        isFirst = true
    }

    private fun initLoadData() {
        if (isViewCreated) {
            if (isFirst) {
                loadData()
                // Cleared only after loadData runs, so later resumes of the same view skip it.
                isFirst = false
            }
        }
    }

    abstract fun loadData()
}
