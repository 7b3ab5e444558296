package com.android.common.base

import com.android.base.common.MvpViewCommon
import com.android.base.dialog.MvpDialogFragment
import com.android.base.presenter.MvpPresenter

/**
 * 基础DialogFragment
 * Mvp dialog
 */
abstract class BaseDialogFragment<V : MvpViewCommon, T : MvpPresenter<V>> : MvpDialogFragment<V, T>()
