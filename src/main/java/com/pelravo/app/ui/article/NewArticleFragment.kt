/*
 * Lists the newest articles with the same flow as the hot list, but requests pages through
 * getNewArticle. loadData turns on the spinner and asks for articles. The presenter hands results
 * to showArticleList and then calls loadingFinish to set the footer and stop the spinner. Reaching
 * the bottom loads more while canLoadMore holds, a pull reloads, and a tap opens ArticleDetail.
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

class NewArticleFragment : BaseLazyFragment<ArticleView, ArticlePresenter>(),
    ArticleView, BaseRecyclerAdapter.OnItemClickListener<Article> {

    override fun createPresenter(): ArticlePresenter {
        return ArticlePresenter()
    }

    /**
     * Lazily created with this fragment as the item click listener, which routes taps to onClick.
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
        // Only asks for another page while the presenter allows it, marking the footer with state
        // 1 first.
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                if (mPresenter?.canLoadMore()!!) {
                    articleAdapter.setLoadState(1)
                    mPresenter?.getNewArticle()
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setColorSchemeResources(R.color.green_1F6F4E)
        // The pull already shows the spinner; it is turned off in loadingFinish.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter?.getNewArticle(true)
            }
        })
    }

    override fun loadData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setRefreshing(true)
        mPresenter?.getNewArticle()
    }

    override fun onClick(position: Int, item: Article) {
        //打开文章详情页
        ArticleDetail.start(requireContext(), item)
    }

    /**
     * Runs once a load ends: footer state 2 while more pages remain, 3 when none do, then the
     * spinner stops and the empty or content view is chosen.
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
     * A refresh clears old items before the new ones are added; a null list only leaves the
     * current items in place.
     */
    override fun showArticleList(list: List<Article>?, refresh: Boolean) {
        if (refresh) articleAdapter.clear()
        list?.let {
            articleAdapter.addAll(it)
        }
        judgeLoadingView()
    }

    /**
     * Picks between the empty text and the list from whether the adapter holds any item.
     */
    private fun judgeLoadingView() {
        if (articleAdapter.isEmpty()) {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showEmpty()
        } else requireView().findViewById<LoadingLayout>(R.id.ll_loading).showContent()
    }
}
