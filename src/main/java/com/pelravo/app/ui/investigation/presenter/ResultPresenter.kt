/*
 * Fetches one survey result by its four identifiers and passes it, possibly null, to the attached
 * ResultView.
 */
package com.pelravo.app.ui.investigation.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.pelravo.app.bean.SurveyResult
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.investigation.view.ResultView

class ResultPresenter : MvpPresenter<ResultView>() {

    fun getResultDetail(id: String?, vcBindId: String?, vcUserId: String?, vcExamId: String?) {
        // Uses request rather than requestNoLoading, and forwards only the success result to the
        // view.
        AppApi.service.getInvestigationResultDetail(id, vcBindId, vcUserId, vcExamId)
            .request(this, object : CommonObserver<SurveyResult>() {
                override fun onSuccess(response: SurveyResult?) {
                    view?.showResultDetail(response)
                }

            })
    }

}
