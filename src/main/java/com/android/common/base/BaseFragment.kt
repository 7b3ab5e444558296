/*
 * Base MVP fragment whose lifecycle overrides only pass through to the parent; its one addition is
 * showPermissionsFailDialog, a dialog with no cancel option whose OK button opens this app's
 * settings page.
 */
package com.android.common.base

import android.app.Dialog
import com.android.base.common.MvpViewCommon
import com.android.base.fragment.MvpFragment
import com.android.base.presenter.MvpPresenter
import com.android.common.widgets.CommonIOSDialog
import com.android.utils.AppMethods

/**
 * 基础Fragment
 * Mvp Fragment
 */
abstract class BaseFragment<V : MvpViewCommon, T : MvpPresenter<V>> : MvpFragment<V, T>() {
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    open fun showPermissionsFailDialog(title: String, content: String) {
        // Needs the fragment attached to an activity, because activity!! throws when it is null.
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
}
