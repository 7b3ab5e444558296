/*
 * Defines the callbacks a presenter uses to pass articles to the view and signal that loading has
 * ended.
 */
package com.pelravo.app.ui.article.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.Article

interface ArticleView : MvpViewCommon {

    /** 显示文章列表 */
    fun showArticleList(list: List<Article>?, refresh: Boolean)

    /** 加载完成 */
    fun loadingFinish()
}
