/*
 * Loads exam records page by page for an endless list and keeps count of the pages itself. A
 * refresh starts again at page 1, and each success passes the page to the view and advances the
 * counter. canLoadMore tells the view whether another page exists.
 */
package com.pelravo.app.ui.result.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.result.view.InvestResultView

class InvestResultPresenter : MvpPresenter<InvestResultView>() {

    private var pageNum = 1 //当前页码
    private var pageSize = 10 //每页数量
    private var canLoadMore: Boolean = true //是否可以加载更多

    fun getInvestResults(
        bizExamName: String?,
        userName: String?,
        officeId: String?,
        refresh: Boolean = false
    ) {
        if (refresh) {
            pageNum = 1
        }
        AppApi.service.getExamRecordList(
            "1",
            pageNum, pageSize,
            bizExamName = bizExamName,
            userName = userName,
            officeId = officeId
        ).requestNoLoading(this, object : CommonObserver<ExamList>() {
                override fun onSuccess(response: ExamList?) {
                    // The check runs before the increment: with 3 pages, loading page 3 gives
                    // false. A failed call leaves pageNum unchanged, so the same page is requested
                    // again next time.
                    canLoadMore = (response?.pages ?: 0) > pageNum
                    view?.showInvestList(response?.list, refresh)
                    pageNum++
                }

                override fun onFinish() {
                    super.onFinish()
                    view?.loadingFinish()
                }
            }
        )
    }

    fun canLoadMore(): Boolean {
        return canLoadMore
    }
}
