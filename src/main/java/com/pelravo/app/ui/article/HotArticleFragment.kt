/*
 * Lists hot articles in a paged, pull-to-refresh list that opens the detail screen on tap.
 * loadData starts the spinner and asks the presenter for articles. The presenter answers through
 * showArticleList, which clears on refresh and appends otherwise, and through loadingFinish, which
 * sets the footer state and stops the spinner. Scrolling to the end fetches more while canLoadMore
 * is true.
 */
package com.pelravo.app.ui.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.common.base.BaseLazyFragment
import com.android.common.base.BaseRecyclerAdapter
import com.android.common.widgets.LoadingLayout
import com.pelravo.app.R
import com.pelravo.app.bean.Article
import com.pelravo.app.ui.article.adapter.ArticleAdapter
import com.pelravo.app.ui.article.presenter.ArticlePresenter
import com.pelravo.app.ui.article.view.ArticleView
import com.pelravo.app.ui.message.adapter.EndlessRecyclerOnScrollListener

class HotArticleFragment : BaseLazyFragment<ArticleView, ArticlePresenter>(),
    ArticleView, BaseRecyclerAdapter.OnItemClickListener<Article> {

    override fun createPresenter(): ArticlePresenter {
        return ArticlePresenter()
    }

    /**
     * Built on first access with this fragment as its click listener, so taps arrive in onClick.
     */
    private val articleAdapter: ArticleAdapter by lazy {
        ArticleAdapter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_article_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LoadingLayout>(R.id.ll_loading).setEmptyText("暂无文章")
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).adapter = articleAdapter
        // Footer state 1 is set just before the next page is requested; nothing is requested once
        // canLoadMore returns false.
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                if (mPresenter?.canLoadMore()!!) {
                    articleAdapter.setLoadState(1)
                    mPresenter?.getHotArticle()
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setColorSchemeResources(R.color.green_1F6F4E)
        // The pull gesture shows the spinner itself; loadingFinish hides it when the presenter is
        // done.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter?.getHotArticle(true)
            }
        })
    }

    override fun loadData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setRefreshing(true)
        mPresenter?.getHotArticle()
    }

    override fun onClick(position: Int, item: Article) {
        //打开文章详情页
        ArticleDetail.start(requireContext(), item)
    }

    /**
     * After each load the footer goes to state 2 if the presenter still reports more pages and to
     * 3 otherwise, then the spinner stops and the empty or content view is chosen.
     */
    override fun loadingFinish() {
        if (mPresenter?.canLoadMore()!!) {
            articleAdapter.setLoadState(2)
        } else {
            articleAdapter.setLoadState(3)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setRefreshing(false)
        judgeLoadingView()
    }

    /**
     * A null list adds nothing, so a refresh with a null list leaves the adapter empty and the
     * empty text is shown.
     */
    override fun showArticleList(list: List<Article>?, refresh: Boolean) {
        if (refresh) articleAdapter.clear()
        list?.let {
            articleAdapter.addAll(it)
        }
        judgeLoadingView()
    }

    /**
     * Shows the empty text set in onViewCreated when the adapter has no items, otherwise the list.
     */
    private fun judgeLoadingView() {
        if (articleAdapter.isEmpty()) {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showEmpty()
        } else requireView().findViewById<LoadingLayout>(R.id.ll_loading).showContent()
    }
}
