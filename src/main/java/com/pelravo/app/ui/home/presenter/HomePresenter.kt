/*
 * Sends four independent requests through requestNoLoading, each with its own CommonObserver, and
 * passes the presenter itself as the owner. Successful results are either stored in
 * UserInfoDetailManager or handed to the attached HomeView. Every view call goes through view?, so
 * a result that arrives with no view attached is dropped. No call depends on another, so they may
 * run in any order.
 */
package com.pelravo.app.ui.home.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ArticleList
import com.pelravo.app.bean.Banner
import com.pelravo.app.bean.ExamStatistics
import com.pelravo.app.bean.UserDetail
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.home.view.HomeView
import com.pelravo.app.utils.UserInfoDetailManager

class HomePresenter : MvpPresenter<HomeView>() {
    fun getMyInfoDetail() {
        requestNoLoading(AppApi.service.getMyInfoDetail(), this, object : CommonObserver<UserDetail>() {
            override fun onSuccess(response: UserDetail?) {
                // A null body is ignored, and UserInfoDetailManager is not called.
                response?.let{
                    UserInfoDetailManager.setUserInfo(it)
                }
            }
        })
    }

    fun getExamStatistics() {
        requestNoLoading(AppApi.service.getExamStatistics(), this, object : CommonObserver<ExamStatistics>() {
            override fun onSuccess(response: ExamStatistics?) {
                response?.let{
                    view?.showStatisticsResult(it)
                }
            }
        })
    }

    fun getBanners() {
        requestNoLoading(AppApi.service.getBanners(), this, object : CommonObserver<List<Banner>>() {
            override fun onSuccess(response: List<Banner>?) {
                // Null or empty lists are skipped, so the view is never asked to show zero
                // banners.
                if (!response.isNullOrEmpty()) {
                    view?.showBanners(response)
                }
            }
        })
    }

    fun getArticle(){
        // Always asks with an empty first argument, page 1 and 10 items, and keeps no paging
        // state.
        requestNoLoading(AppApi.service.getArticleList("",1,10),this,object :CommonObserver<ArticleList>(){
            override fun onSuccess(response: ArticleList?) {
                // Unlike the other callbacks, a null body or null list is passed straight on, so
                // showArticleList must handle null.
                view?.showArticleList(response?.list)
            }

            override fun onFinish() {
                super.onFinish()

            }

        }
        )
    }

}
