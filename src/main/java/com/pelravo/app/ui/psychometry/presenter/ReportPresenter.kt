/*
 * Fetches one report's detail and hands the result to the attached ReportView.
 */
package com.pelravo.app.ui.psychometry.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.pelravo.app.bean.PsyReport
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.psychometry.view.ReportView

class ReportPresenter : MvpPresenter<ReportView>() {

    fun getReportDetail(
        id: String?,
        vcBindId: String?,
        vcUserId: String?,
        vcExamId: String?
    ) {
        // All four identifiers may be null and are passed to the service unchanged; a null
        // response is still forwarded, so showReportDetail must handle null.
        AppApi.service.getPsyReportDetail(id, vcBindId, vcUserId, vcExamId)
            .request(this, object : CommonObserver<PsyReport>() {
                override fun onSuccess(response: PsyReport?) {
                    view?.showReportDetail(response)
                }
            })
    }
}
