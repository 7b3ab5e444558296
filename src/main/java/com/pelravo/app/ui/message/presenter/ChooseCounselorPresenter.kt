/*
 * Loads counselors page by page for the picker view and records the next page number and whether
 * more pages remain. Calling getCounselors with refresh restarts at page 1. Otherwise it requests
 * pageNum, which moves forward only after a successful response.
 */
package com.pelravo.app.ui.message.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.CounselorList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.message.view.ChooseCounselorView

class ChooseCounselorPresenter : MvpPresenter<ChooseCounselorView>() {
    private var pageNum = 1
    private var pageSize = 10
    private var canLoadMore = true

    fun getCounselors(refresh: Boolean = false) {
        if (refresh) {
            pageNum = 1
        }
        requestNoLoading(AppApi.service.getCounselorList(pageNum, pageSize), this, object : CommonObserver<CounselorList>(){
            override fun onSuccess(response: CounselorList?) {
                // With pages 3 and pageNum 3 this gives false, so loading stops after the third
                // page. A null response or null pages also gives false.
                canLoadMore = response?.pages?.let { it > pageNum } ?: false
                view?.showCounselorList(response?.list, refresh)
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
