/*
 * Presenter for MainMvpView; uploadAppData has an empty body, so calling it has no effect.
 */
package com.pelravo.app.ui.main.presenter

import com.android.base.presenter.MvpPresenter
import com.pelravo.app.ui.main.view.MainMvpView

class MainPresenter : MvpPresenter<MainMvpView>() {

    fun uploadAppData() {
    }
}
