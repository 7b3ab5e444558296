/*
 * View contract for PsychologyAddPresenter that declares nothing beyond MvpViewCommon.
 */
package com.pelravo.app.ui.home.view

import com.android.base.common.MvpViewCommon

interface PsychologyAddView : MvpViewCommon {
}
