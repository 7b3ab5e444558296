/*
 * Fetches exam records one page at a time for the survey result view, always passing "2" as the
 * first argument plus optional name, user and office filters. The page counter advances after each
 * successful page, and canLoadMore tells the view whether more pages follow.
 */
package com.pelravo.app.ui.result.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.result.view.SurveyResultView

class SurveyResultPresenter : MvpPresenter<SurveyResultView>() {
    // 页码
    private var pageNum: Int = 1
    private var pageSize: Int = 10
    private var canLoadMore = true

    /**
     * 分页获取普查结果列表，refresh 为 true 时从第一页重新加载
     */
    fun getSurveyResults(bizExamName: String?, userName: String?, officeId: String?, refresh: Boolean = false) {
        // Refresh only rewinds the counter, and the refresh flag tells the view to replace its
        // list rather than append to it.
        if (refresh) {
            pageNum = 1
        }
        AppApi.service
            .getExamRecordList(
                "2",
                pageNum,
                pageSize,
                bizExamName = bizExamName,
                userName = userName,
                officeId = officeId
            )
            .requestNoLoading(this, object : CommonObserver<ExamList>() {
                override fun onSuccess(response: ExamList?) {
                    // Compared before the increment: with pages 3, loading page 3 gives false,
                    // while page 2 gives true. A null page count also gives false.
                    canLoadMore = response?.pages != null && response.pages!! > pageNum
                    view?.showSurveyList(response?.list, refresh)
                    pageNum++
                }

                override fun onFinish() {
                    super.onFinish()
                    view?.loadingFinish()
                }
            })
    }

    fun canLoadMore() = canLoadMore
}
