/*
 * Shows a paged, filterable list of survey results. Three filter values are kept on the activity,
 * and every fetch passes them to InvestResultPresenter.getInvestResults: the first load,
 * pull-to-refresh, scrolling to the end and each filter change. refresh=true is added whenever the
 * list should restart. The presenter answers through showInvestList, which clears or appends to
 * the adapter, and through loadingFinish, which sets the adapter's load state from canLoadMore and
 * stops the refresh spinner. The filter popup reports changes back through refreshFilter, and an
 * office picked in another activity arrives via onActivityResult.
 */
package com.pelravo.app.ui.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.android.common.widgets.LoadingLayout
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.ui.message.adapter.EndlessRecyclerOnScrollListener
import com.pelravo.app.ui.result.adapter.InvestResultAdapter
import com.pelravo.app.ui.result.popup.InvestFilterPopup
import com.pelravo.app.ui.result.presenter.InvestResultPresenter
import com.pelravo.app.ui.result.view.InvestResultView

class InvestResultActivity : BaseActivity<InvestResultView, InvestResultPresenter>(),
    InvestResultView, InvestFilterPopup.FilterChangeListener {

    /**
     * Current filters; all three stay null until the popup first reports a change, and they are
     * sent with every request.
     */
    private var bizExamName: String? = null
    private var userName: String? = null
    private var officeId: String? = null

    /**
     * The popup is built on first use, with this activity passed both as its context and as its
     * FilterChangeListener.
     */
    private val filterPopup: InvestFilterPopup by lazy { InvestFilterPopup(this, this) }

    private val mAdapter: InvestResultAdapter by lazy { InvestResultAdapter() }

    override fun createPresenter(): InvestResultPresenter = InvestResultPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_list)
        findViewById<TextView>(R.id.base_tv_title).text = "问卷调查结果"

        findViewById<ImageView>(R.id.base_iv_right).debounceClick { initFilterPopupWindow() }
        findViewById<LoadingLayout>(R.id.ll_loading).setEmptyText("暂无人员完成问卷")
        findViewById<RecyclerView>(R.id.rv_recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_recycler_view).adapter = mAdapter

        findViewById<RecyclerView>(R.id.rv_recycler_view).addOnScrollListener(object :
            EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // The next page is requested only while the presenter says more remain, and the
                // adapter's load state is switched to LOADING before the request starts.
                if (mPresenter?.canLoadMore()!!) {
                    mAdapter.setLoadState(InvestResultAdapter.LOADING)
                    mPresenter?.getInvestResults(bizExamName, userName, officeId)
                }
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setColorSchemeResources(R.color.green_1F6F4E)
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter?.getInvestResults(bizExamName, userName, officeId, true)
            }
        })
        // The spinner is switched on by hand for the first load because no swipe started it;
        // loadingFinish switches it off.
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
        mPresenter?.getInvestResults(bizExamName, userName, officeId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request code 100 that returns with RESULT_OK is used; its officeId and
        // officeName extras are handed to the popup.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val officeId = data?.getStringExtra("officeId")
            val officeName = data?.getStringExtra("officeName")
            filterPopup.setOfficeName(officeName, officeId)
        }
    }

    private fun initFilterPopupWindow() {
        filterPopup.show(
            bizExamName,
            userName,
            findViewById<RecyclerView>(R.id.rv_recycler_view)
        )
    }

    override fun showInvestList(data: List<ExamTarget>?, refresh: Boolean) {
        // A refresh replaces the adapter contents and other loads append to them; a null list
        // leaves the adapter unchanged but still updates the empty view.
        if (refresh) mAdapter.clear()
        data?.let { mAdapter.addAll(it) }
        judgeLoadingView()
    }

    override fun loadingFinish() {
        // The load state becomes LOADING_COMPLETE while more pages remain and LOADING_END after
        // the last one.
        if (mPresenter?.canLoadMore()!!)
            mAdapter.setLoadState(InvestResultAdapter.LOADING_COMPLETE)
        else
            mAdapter.setLoadState(InvestResultAdapter.LOADING_END)
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
        judgeLoadingView()
    }

    private fun judgeLoadingView() {
        // Shows the empty message whenever the adapter holds no items, and the list otherwise.
        if (mAdapter.isEmpty())
            findViewById<LoadingLayout>(R.id.ll_loading).showEmpty()
        else
            findViewById<LoadingLayout>(R.id.ll_loading).showContent()
    }

    override fun refreshFilter(examName: String, userName: String, officeId: String?) {
        this.bizExamName = examName
        this.userName = userName
        this.officeId = officeId
        // For example, examName "", userName "" and officeId null hide the marker, while any
        // non-blank value shows it.
        if (bizExamName.isNullOrBlank() && userName.isNullOrBlank() && this.officeId.isNullOrBlank())
            findViewById<ImageView>(R.id.iv_has_filter).visibility = View.GONE
        else
            findViewById<ImageView>(R.id.iv_has_filter).visibility = View.VISIBLE
        // A filter change always restarts from the first page, so the adapter is cleared rather
        // than mixing results from different filters.
        mPresenter?.getInvestResults(bizExamName, userName, officeId, true)
    }

    companion object {
        fun start(context: Context) {
            // The activity is launched without extras, so it starts unfiltered.
            context.startActivity(Intent(context, InvestResultActivity::class.java))
        }
    }

}
