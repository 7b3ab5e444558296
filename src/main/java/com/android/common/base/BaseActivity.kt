/*
 * Supplies shared activity behaviour: on each start it wires an optional back button to
 * onBackPressed, and it keeps isActivityUIVisible true only between onResume and onPause.
 * upgrade() asks UpgradeUtil.upgradeApi about the current version, with or without a progress
 * indicator, and ties the request to the activity's destruction. A non-null result goes to
 * UpgradeUtil.dealUpgrade along with two lazily created dialogs that are reused across calls.
 * showPermissionsFailDialog shows a dialog that cannot be cancelled, whose OK button opens this
 * app's settings page.
 */
package com.android.common.base

import android.app.Dialog
import android.widget.ImageView
import com.android.base.activity.MvpActivity
import com.android.base.common.MvpViewCommon
import com.android.base.presenter.MvpPresenter
import com.android.common.R
import com.android.common.ktextensions.debounceClick
import com.android.common.upgrade.UpgradeItem
import com.android.common.upgrade.UpgradeUtil
import com.android.common.widgets.CommonIOSDialog
import com.android.common.widgets.UpgradeProgressDialog
import com.android.httputils.common.DefaultObserver
import com.android.httputils.common.RxUtils
import com.android.utils.AppInfo
import com.android.utils.AppMethods

/**
 * 基础Activity，包含了一些公用方法，比如更新
 * activity界面是否可见的标记
 */
abstract class BaseActivity<V : MvpViewCommon, T : MvpPresenter<V>> : MvpActivity<V, T>() {
    /**
     * activity界面是否可见
     */
    var isActivityUIVisible = false

    /**
     * Created on first use and kept for the activity's life, so repeated upgrade calls share one
     * dialog pair and can check whether either is already showing.
     */
    private val upgradeDialog by lazy { CommonIOSDialog(this) }
    private val upgradeProgressDialog by lazy { UpgradeProgressDialog(this) }

    override fun onStart() {
        super.onStart()
        // The lookup is null-safe, so layouts without base_iv_back are skipped; doing it in
        // onStart rebinds the click each time the activity starts.
        findViewById<ImageView>(R.id.base_iv_back)?.debounceClick {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        isActivityUIVisible = true
    }

    override fun onPause() {
        super.onPause()
        isActivityUIVisible = false
    }

    /**
     * @param showNewestHint 如果是最新版本是否弹出提示
     * @param showLoadingDialog 可能会在一些进来就检查版本和有需要检查但是不需要弹窗显示的时候不显示loading dialog
     * @param recordIgnoreVersion 是否记录忽略升级的版本号
     */
    fun upgrade(
        showNewestHint: Boolean = false,
        showLoadingDialog: Boolean = true,
        recordIgnoreVersion: Boolean = true,
        callBack: UpgradeCallBack? = null
    ) {
        (if (showLoadingDialog) {
            // Passing getProgress() to the scheduler helper ties a loading indicator to this
            // request; the else branch sends the same request without one.
            UpgradeUtil.upgradeApi.checkVersion(clientVersion = AppInfo.versionName)
                .compose(RxUtils.rxSchedulerHelper(getProgress()))
        } else {
            UpgradeUtil.upgradeApi.checkVersion(clientVersion = AppInfo.versionName)
                .compose(RxUtils.rxSchedulerHelper())
        })
            .compose(bindUntilDestroy())
            .subscribe(object : DefaultObserver<UpgradeItem>() {
                override fun onSuccess(response: UpgradeItem?) {
                    // The callback runs first, even for a null response, so callers learn the
                    // check finished before any upgrade dialog appears.
                    callBack?.onFinish(response)
                    response ?: return
                    // Skips handling while either dialog is visible, so overlapping checks do not
                    // stack a second prompt.
                    if (!upgradeDialog.isShowing && !upgradeProgressDialog.isShowing) {
                        UpgradeUtil.dealUpgrade(
                            this@BaseActivity,
                            upgradeDialog,
                            upgradeProgressDialog,
                            recordIgnoreVersion,
                            response
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Reports null, the same as a null response in onSuccess, so callers get one
                    // onFinish per check on both paths.
                    callBack?.onFinish(null)
                }

                override fun onFail(errorCode: Int?, errorMsg: String?, data: UpgradeItem?) {
                    // The base observer's failure handling runs only when showNewestHint is true;
                    // otherwise a failure is silent and callBack is not called on this path.
                    if (showNewestHint) {
                        super.onFail(errorCode, errorMsg, data)
                    }
                }
            })
    }

    open fun showPermissionsFailDialog(title: String, content: String) {
        CommonIOSDialog(this).let {
            it.setTitle(title)
            it.setContentStr(content)
            it.setCancelable(false)
            it.setShowCancel(false)
            it.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                override fun clickCommonOk(dialog: Dialog) {
                    AppMethods.openMyAppSetting(this@BaseActivity)
                }
            })
            it.show()
        }
    }

    /**
     * Gets the check result on success, or null on error or when the response is empty.
     */
    interface UpgradeCallBack {
        fun onFinish(item: UpgradeItem?)
    }
}
