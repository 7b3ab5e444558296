/*
 * Requests pages of articles from AppApi and passes each page to the attached ArticleView,
 * tracking the next page number and whether more pages remain. Both loaders share pageNum and
 * canLoadMore and differ only in the first argument to getArticleList. Calling one after the other
 * without refresh therefore continues from the other's page count.
 */
package com.pelravo.app.ui.article.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ArticleList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.article.view.ArticleView

class ArticlePresenter : MvpPresenter<ArticleView>() {

    private var pageNum: Int = 1
    private var pageSize: Int = 10

    //默认可以加载更多
    private var canLoadMore: Boolean = true

    fun getNewArticle(refresh: Boolean = false) {
        if (refresh) {
            pageNum = 1
        }
        AppApi.service.getArticleList("", pageNum, pageSize)
            .requestNoLoading(this, object : CommonObserver<ArticleList>() {
                override fun onSuccess(response: ArticleList?) {
                    // This is checked before pageNum advances. With pages = 3, loading page 3
                    // gives 3 > 3, which is false, so no further load is offered. A missing pages
                    // value also gives false.
                    canLoadMore = response?.pages != null && response.pages!! > pageNum
                    view?.showArticleList(
                        response?.list,
                        refresh
                    )
                    // Advanced only inside onSuccess, so the next call asks for the page after the
                    // one just delivered.
                    pageNum++
                }

                override fun onFinish() {
                    super.onFinish()
                    // Signals the end of loading separately from delivering the list in onSuccess.
                    view?.loadingFinish()
                }
            })
    }


    fun getHotArticle(refresh: Boolean = false) {
        if (refresh) {
            pageNum = 1
        }
        AppApi.service.getArticleList("2", pageNum, pageSize)
            .requestNoLoading(this, object : CommonObserver<ArticleList>() {
                override fun onSuccess(response: ArticleList?) {
                    canLoadMore =
                        response?.pages != null && response.pages!! > pageNum
                    view?.showArticleList(
                        response?.list,
                        refresh
                    )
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
