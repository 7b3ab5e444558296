/*
 * Pages through unfinished investigations in the same way as the done list, keeping the next page
 * number and a more-pages flag and passing each page and the refresh flag to UnDoneView.
 */
package com.pelravo.app.ui.investigation.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.investigation.view.UnDoneView

class UnDonePresenter : MvpPresenter<UnDoneView>() {
    private var pageNum = 1
    private var pageSize = 10
    private var canLoadMore = true

    fun getUnDoneInvestigation(refresh: Boolean = false) {
        if (refresh) {
            pageNum = 1
        }
        AppApi.service.getUnDoneExam("1", pageNum, pageSize)
            .requestNoLoading(this, object : CommonObserver<ExamList>() {
                override fun onSuccess(response: ExamList?) {
                    // Example: pages = 2 with pageNum = 1 keeps loading enabled, and pageNum = 2
                    // disables it; a missing count also disables it.
                    canLoadMore = response?.pages != null && response.pages!! > pageNum
                    view?.showInvestigationList(response?.list, refresh)
                    // Incremented after the view gets the page, so refresh resets to 1 and the
                    // following calls continue at 2, 3 and so on.
                    pageNum++
                }

                override fun onFinish() {
                    super.onFinish()
                    view?.loadingFinish()
                }
            })
    }

    fun canLoadMore(): Boolean {
        return canLoadMore
    }
}
