/*
 * Callbacks HomePresenter invokes with results: statistics and banners always arrive non-null,
 * while the article list may be null.
 */
package com.pelravo.app.ui.home.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.Article
import com.pelravo.app.bean.Banner
import com.pelravo.app.bean.ExamStatistics

interface HomeView : MvpViewCommon {
    fun showStatisticsResult(statistics: ExamStatistics)
    fun showBanners(banners: List<Banner>)
    fun showArticleList(list: List<Article>?)
}
