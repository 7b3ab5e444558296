/*
 * Fetches one survey result by four ids and hands it to ResultView.
 */
package com.pelravo.app.ui.survey.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.pelravo.app.bean.SurveyResult
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.survey.view.ResultView

class ResultPresenter : MvpPresenter<ResultView>() {

    /**
     * Any of the ids may be null and is passed on as is; the view gets the response even when it
     * is null.
     */
    fun getResultDetail(id :String?, vcBindId: String?, vcUserId: String?, vcExamId: String?){
        AppApi.service.getSurveyResultDetail(id,vcBindId,vcUserId,vcExamId).request(this,object :
            CommonObserver<SurveyResult>() {
            override fun onSuccess(response: SurveyResult?) {
                view?.showResultDetail(response)
            }
        })
    }
}
