/*
 * Dialog fragment base whose createPresenter returns null, for dialogs that need no own presenter.
 */
package com.android.common.base

import com.android.base.common.MvpViewCommon
import com.android.base.presenter.MvpPresenter

abstract class SimpleDialogFragment : BaseDialogFragment<MvpViewCommon, MvpPresenter<MvpViewCommon>>() {
  override fun createPresenter(): MvpPresenter<MvpViewCommon>? {
    return null
  }
}
