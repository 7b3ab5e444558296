/*
 * Shows completed survey items in an endlessly scrolling list inside a pull-to-refresh layout.
 * Loading starts lazily with loadData. Reaching the list end asks the presenter for the next page,
 * while pull-to-refresh and a RefreshExamList event reload from the first page. The presenter
 * answers with showSurveyList and then loadingFinish, and both end by switching the loading layout
 * between empty and content.
 */
package com.pelravo.app.ui.survey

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
import com.pelravo.app.ui.survey.adapter.DoneAdapter
import com.pelravo.app.ui.survey.presenter.DonePresenter
import com.pelravo.app.ui.survey.view.DoneView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DoneFragment : BaseLazyFragment<DoneView, DonePresenter>(), DoneView {

    override fun createPresenter() = DonePresenter()

    /**
     * The adapter also draws the load-more footer whose state is set through setLoadState.
     */
    private val mAdapter by lazy { DoneAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans onCreate to onDestroy, so events are received even while the fragment
        // has no view.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_exam_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This empty layout and text appear whenever judgeLoadingView finds the adapter empty.
        requireView().findViewById<LoadingLayout>(R.id.ll_loading)
            .setEmpty(R.layout.layout_exam_empty)
        requireView().findViewById<LoadingLayout>(R.id.ll_loading).setEmptyText("暂无已完成普查")
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view)
            .addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
                override fun onLoadMore() {
                    // The footer shows LOADING before the next page is requested, and
                    // loadingFinish later sets it to COMPLETE or END.
                    if (mPresenter?.canLoadMore()!!) {
                        mAdapter.setLoadState(DoneAdapter.LOADING)
                        mPresenter?.getDoneSurvey()
                    }
                }
            })
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
            .setColorSchemeResources(R.color.green_1F6F4E)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
            .setOnRefreshListener {
                // Passing true makes the presenter start again from the first page and makes
                // showSurveyList clear the old rows.
                mPresenter?.getDoneSurvey(true)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check lets onDestroy run without unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun loadData() {
        // The spinner shows for the first load, and loadingFinish turns it off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
        mPresenter?.getDoneSurvey()
    }

    override fun showSurveyList(data: MutableList<ExamTarget>?, refresh: Boolean) {
        // A refresh replaces the rows, while later pages are appended. A null page leaves the rows
        // as they were.
        if (refresh) {
            mAdapter.clear()
        }
        data?.let { mAdapter.addAll(it) }
        judgeLoadingView()
    }

    override fun loadingFinish() {
        // While more pages remain, the footer returns to its idle state; otherwise it shows that
        // the end was reached.
        if (mPresenter?.canLoadMore()!!) {
            mAdapter.setLoadState(DoneAdapter.LOADING_COMPLETE)
        } else {
            mAdapter.setLoadState(DoneAdapter.LOADING_END)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
        judgeLoadingView()
    }

    /**
     * An empty adapter shows the empty layout; for example, a first page with no rows shows its
     * text.
     */
    private fun judgeLoadingView() {
        if (mAdapter.isEmpty()) {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showEmpty()
        } else {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showContent()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPatientInfo(t: RefreshExamList) {
        mPresenter?.getDoneSurvey(true)
    }
}
