/*
 * Pages through unfinished exams for the UnDoneView, ten per request, and tracks whether another
 * page exists. A refresh call resets to page 1, and the view should check canLoadMore before
 * asking for more.
 */
package com.pelravo.app.ui.survey.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.survey.view.UnDoneView

class UnDonePresenter : MvpPresenter<UnDoneView>() {
    private var pageNum = 1
    private var pageSize = 10
    //是否有更多数据，默认开始为true
    private var canLoadMore = true

    fun getUnDoneSurvey(refresh: Boolean = false){
        if (refresh) {
            pageNum = 1
        }
        AppApi.service.getUnDoneExam("2",pageNum,pageSize).requestNoLoading(this,object :
            CommonObserver<ExamList>(){
            override fun onSuccess(response: ExamList?) {
                // Checked before pageNum++, so with pages 2 the second fetch sets false.
                canLoadMore = response?.pages != null && response?.pages!! > pageNum
                view?.showSurveyList(response?.list,refresh)
                // Only a successful response advances the page, so a call after a failed request
                // asks for the same page again.
                pageNum++
            }

            override fun onFinish() {
                super.onFinish()
                view?.loadingFinish()
            }
        })
    }

    fun canLoadMore(): Boolean{
        return canLoadMore
    }
}
