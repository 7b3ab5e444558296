/*
 * Pages through completed exams for the DoneView, ten per request, and tracks whether another page
 * exists. getDoneSurvey with refresh starts again at page 1; otherwise it asks for the next page.
 * After a successful response it hands the list to the view with the refresh flag and only then
 * advances pageNum.
 */
package com.pelravo.app.ui.survey.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.survey.view.DoneView

class DonePresenter : MvpPresenter<DoneView>() {
    private var pageNum = 1
    private var pageSize = 10
    //是否有更多数据，默认开始为true
    private var canLoadMore = true

    fun getDoneSurvey(refresh: Boolean = false){
        if (refresh) {
            pageNum = 1
        }
        AppApi.service.getDoneExam("2",pageNum,pageSize).requestNoLoading(this,object :
            CommonObserver<ExamList>(){
            override fun onSuccess(response: ExamList?) {
                // Checked before pageNum++: with pages 3, fetching page 3 sets false; a null pages
                // also sets false.
                canLoadMore = response?.pages != null && response?.pages!! > pageNum
                view?.showSurveyList(response?.list,refresh)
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
