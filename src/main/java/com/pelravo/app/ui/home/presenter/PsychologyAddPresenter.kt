/*
 * Binds PsychologyAddView to the base presenter and adds nothing of its own.
 */
package com.pelravo.app.ui.home.presenter

import com.android.base.presenter.MvpPresenter
import com.pelravo.app.ui.home.view.PsychologyAddView

class PsychologyAddPresenter : MvpPresenter<PsychologyAddView>(){
}
