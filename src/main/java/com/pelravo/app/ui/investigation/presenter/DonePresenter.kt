/*
 * Loads completed investigations page by page, tracking the next page number and whether more
 * pages remain, and hands each page to the attached DoneView together with the refresh flag so the
 * view can replace or append.
 */
package com.pelravo.app.ui.investigation.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.investigation.view.DoneView

class DonePresenter : MvpPresenter<DoneView>() {
    private var pageNum = 1
    private var pageSize = 10
    private var canLoadMore = true

    fun getDoneInvestigation(refresh: Boolean = false) {
        if (refresh) {
            pageNum = 1
        }
        AppApi.service.getDoneExam("1", pageNum, pageSize)
            .requestNoLoading(this, object : CommonObserver<ExamList>() {
                override fun onSuccess(response: ExamList?) {
                    // Checked before pageNum advances: pages = 3 with pageNum = 2 allows more,
                    // pageNum = 3 does not; a null response or page count stops paging.
                    canLoadMore = response?.pages != null && response.pages!! > pageNum
                    view?.showInvestigationList(response?.list, refresh)
                    // Advances only after a successful page, so a later call without refresh
                    // requests the next one.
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
