/*
 * Main-screen view contract adding showDialog to the shared MvpViewCommon methods.
 */
package com.pelravo.app.ui.main.view

import com.android.base.common.MvpViewCommon

interface MainMvpView : MvpViewCommon {
    fun showDialog()
}
