/*
 * Shows a paged list of completed exam targets with pull-to-refresh, driven by DonePresenter.
 * loadData starts the first fetch. Scrolling to the end asks for the next page only while
 * canLoadMore is true. A swipe or a RefreshExamList event fetches with the refresh flag set. The
 * presenter answers with showInvestigationList to append or replace rows, and with loadingFinish
 * to set the footer state and stop the spinner. Both answers then recheck whether the empty layout
 * or the list should be visible. EventBus registration lasts from onCreate to onDestroy.
 */
package com.pelravo.app.ui.investigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.common.base.BaseLazyFragment
import com.android.common.widgets.LoadingLayout
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.bean.RefreshExamList
import com.pelravo.app.ui.investigation.adapter.DoneAdapter
import com.pelravo.app.ui.investigation.presenter.DonePresenter
import com.pelravo.app.ui.investigation.view.DoneView
import com.pelravo.app.ui.message.adapter.EndlessRecyclerOnScrollListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DoneFragment : BaseLazyFragment<DoneView, DonePresenter>(),DoneView{

    /**
     * A single adapter per fragment instance, shared by the scroll listener and both presenter
     * callbacks.
     */
    private val mAdapter: DoneAdapter by lazy{
        DoneAdapter()
    }

    override fun createPresenter(): DonePresenter {
        return DonePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onRefreshPatientInfo to receive events, and paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exam_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LoadingLayout>(R.id.ll_loading).setEmpty(R.layout.layout_exam_empty_wenjuan)
        requireView().findViewById<LoadingLayout>(R.id.ll_loading).setEmptyText("暂无已测评试卷")

        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                if (mPresenter?.canLoadMore()!!) {
                    // The footer switches to LOADING before the request starts, and nothing is
                    // requested once the presenter reports no more pages.
                    mAdapter.setLoadState(DoneAdapter.LOADING)
                    mPresenter?.getDoneInvestigation()
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setColorSchemeResources(R.color.green_1F6F4E)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            // Requests with the refresh flag set; when showInvestigationList receives refresh
            // true, it clears the existing rows before adding.
            mPresenter?.getDoneInvestigation(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registered, matching the register call in onCreate.
        if (EventBus.getDefault()!!.isRegistered(this)) {
            EventBus.getDefault()!!.unregister(this)
        }
    }

    override fun loadData() {
        // Shows the spinner for the initial load, and loadingFinish is what turns it off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
        mPresenter?.getDoneInvestigation()
    }

    override fun showInvestigationList(data: List<ExamTarget>?, refresh: Boolean) {
        // With refresh true the old rows are dropped first; otherwise the page is appended. A null
        // list adds nothing, but the empty/content check still runs.
        if (refresh) {
            mAdapter.clear()
        }

        data?.let (mAdapter::addAll)
        judgeLoadingView()
    }

    override fun loadingFinish() {
        // LOADING_COMPLETE leaves the footer ready for another page, and LOADING_END marks that no
        // more pages remain.
        if (mPresenter?.canLoadMore()!!) {
            mAdapter.setLoadState(DoneAdapter.LOADING_COMPLETE)
        } else {
            mAdapter.setLoadState(DoneAdapter.LOADING_END)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
        judgeLoadingView()
    }

    private fun judgeLoadingView() {
        // The choice depends only on the adapter's current rows, so a refresh that returns nothing
        // shows the empty layout configured in onViewCreated.
        if (mAdapter.isEmpty()) {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showEmpty()
        } else {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showContent()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPatientInfo(t: RefreshExamList) {
        mPresenter?.getDoneInvestigation(true)
    }


}
