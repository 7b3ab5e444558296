/*
 * Loads the unfinished exam list page by page for an UnDoneView in the same way as DonePresenter,
 * but through getUnDoneExam. A refresh resets to page one, and each success records whether more
 * pages remain and then advances the page counter.
 */
package com.pelravo.app.ui.psychometry.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.psychometry.view.UnDoneView

/**
 * 未完成的测评列表的presenter
 */
class UnDonePresenter : MvpPresenter<UnDoneView>() {

    private var pageNum = 1
    private var pageSize = 10
    private var canLoadMore = true

    fun getUnDonePsychometry(refresh: Boolean = false) {
        if (refresh) pageNum = 1
        AppApi.service.getUnDoneExam("0", pageNum, pageSize)
            .requestNoLoading(this, object : CommonObserver<ExamList>() {
                override fun onSuccess(response: ExamList?) {
                    // With pages = 2 and pageNum = 1 this gives true and the next call asks for
                    // page 2, after which it becomes false.
                    canLoadMore = response?.pages != null && response.pages!! > pageNum
                    view?.showPsychometryList(response?.list, refresh)
                    pageNum++
                }

                override fun onFinish() {
                    super.onFinish()
                    view?.loadingFinish()
                }
            })
    }

    fun canLoadMore(): Boolean = canLoadMore

}
