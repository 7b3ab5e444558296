/*
 * Loads the completed exam list one page at a time for a DoneView, keeping the next page number
 * and whether more pages exist between calls. The view calls getDonePsychometry(true) to restart
 * from page one and plain calls to append, checking canLoadMore before each one.
 */
package com.pelravo.app.ui.psychometry.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.psychometry.view.DoneView

/**
 * 已完成的测评列表的presenter
 */
class DonePresenter : MvpPresenter<DoneView>() {

    /**
     * Next page to request; it is reset to 1 on refresh and advanced after each successful load.
     */
    private var pageNum = 1
    private var pageSize = 10
    private var canLoadMore = true

    /**
     * 请求列表数据更新
     *
     * @param refresh
     */
    fun getDonePsychometry(refresh: Boolean = false) {
        if (refresh) pageNum = 1
        AppApi.service.getDoneExam("0", pageNum, pageSize)
            .requestNoLoading(this, object : CommonObserver<ExamList>() {
                override fun onSuccess(response: ExamList?) {
                    // This is computed before pageNum advances: with pages = 3, loading page 2
                    // gives true and loading page 3 gives false; a missing pages count gives
                    // false.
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
