/*
 * Lists assessments the user has not finished, page by page, with UnDonePresenter doing the
 * fetching. Loading starts in loadData. Pull-to-refresh and RefreshExamList events restart from
 * the first page, and scrolling to the end asks for the next page while the presenter reports
 * more. Replies arrive through showPsychometryList, which fills the shared adapter, and through
 * loadingFinish, which sets the footer state and stops the spinner. Both end by switching the
 * LoadingLayout between its empty and content states. The EventBus registration made in onCreate
 * is undone in onDestroy.
 */
package com.pelravo.app.ui.psychometry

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
import com.pelravo.app.ui.message.adapter.EndlessRecyclerOnScrollListener
import com.pelravo.app.ui.psychometry.adapter.UnDoneAdapter
import com.pelravo.app.ui.psychometry.presenter.UnDonePresenter
import com.pelravo.app.ui.psychometry.view.UnDoneView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：未完成的测评
 */
class UnDoneFragment : BaseLazyFragment<UnDoneView, UnDonePresenter>(), UnDoneView {
    /**
     * Held by the fragment rather than the view, so its items stay until a refresh clears them.
     */
    private val mAdapter by lazy { UnDoneAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun createPresenter() = UnDonePresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_exam_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LoadingLayout>(R.id.ll_loading).setEmptyText("暂无待测评试卷")
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).adapter = mAdapter

        // Fetches the next page only while the presenter says more remain. The LOADING footer is
        // set first so the request shows as in progress.
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).addOnScrollListener(
            object : EndlessRecyclerOnScrollListener() {
                override fun onLoadMore() {
                    if (mPresenter?.canLoadMore()!!) {
                        mAdapter.setLoadState(UnDoneAdapter.LOADING)
                        mPresenter?.getUnDonePsychometry()
                    }
                }
            })

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
            .setColorSchemeResources(R.color.green_1F6F4E)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    mPresenter?.getUnDonePsychometry(refresh = true)
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Shows the refresh spinner before the first request; loadingFinish is where it is turned off
     * again.
     */
    override fun loadData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
        mPresenter?.getUnDonePsychometry()
    }

    /**
     * With refresh true the old rows are dropped first. For example, 10 shown rows plus a
     * refreshed page of 10 leaves 10, while a plain call appends them to give 20. Null data adds
     * nothing but still updates the empty view.
     */
    override fun showPsychometryList(data: List<ExamTarget>?, refresh: Boolean) {
        if (refresh) {
            mAdapter.clear()
        }
        data?.let { mAdapter.addAll(it) }
        judgeLoadingView()
    }

    /**
     * LOADING_COMPLETE marks that further pages may follow, and LOADING_END that the list is
     * exhausted.
     */
    override fun loadingFinish() {
        if (mPresenter?.canLoadMore()!!) {
            mAdapter.setLoadState(UnDoneAdapter.LOADING_COMPLETE)
        } else {
            mAdapter.setLoadState(UnDoneAdapter.LOADING_END)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
        judgeLoadingView()
    }

    /**
     * 判断加载状态View
     */
    private fun judgeLoadingView() {
        if (mAdapter.isEmpty()) {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showEmpty()
        } else {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showContent()
        }
    }

    /**
     * Delivered on the main thread, so the reload and the view updates it leads to run there. The
     * event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPatientInfo(t: RefreshExamList) {
        mPresenter?.getUnDonePsychometry(refresh = true)
    }
}
