/*
 * Lists pending exams with pull-to-refresh and paging. loadData starts the first fetch, scrolling
 * to the end asks for the next page when the presenter allows it, and a swipe or a RefreshExamList
 * event restarts from the first page. The presenter answers through showInvestigationList, which
 * appends or replaces the adapter's items, and loadingFinish, which sets the footer state and
 * stops the spinner. After each, judgeLoadingView switches between the empty view and the content.
 * EventBus registration lasts from onCreate to onDestroy.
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
import com.pelravo.app.ui.investigation.adapter.UnDoneAdapter
import com.pelravo.app.ui.investigation.presenter.UnDonePresenter
import com.pelravo.app.ui.investigation.view.UnDoneView
import com.pelravo.app.ui.message.adapter.EndlessRecyclerOnScrollListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UnDoneFragment : BaseLazyFragment<UnDoneView, UnDonePresenter>(), UnDoneView {
	/**
	 * Held by the fragment rather than the view, so the same adapter and its items are reattached
	 * if the view is recreated.
	 */
	private val mAdapter by lazy { UnDoneAdapter() }
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		EventBus.getDefault().register(this)
	}
	
	override fun createPresenter(): UnDonePresenter {
		return UnDonePresenter()
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_exam_list, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		requireView().findViewById<LoadingLayout>(R.id.ll_loading).setEmpty(R.layout.layout_exam_empty_wenjuan_false)
		requireView().findViewById<LoadingLayout>(R.id.ll_loading).setEmptyText("暂无待测评试卷")
		
		requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).layoutManager = LinearLayoutManager(requireContext())
		
		requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).adapter = mAdapter
		
		requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
			override fun onLoadMore() {
				// The !! throws if the presenter is null; the footer shows LOADING before the
				// request so paging progress is visible.
				if (mPresenter?.canLoadMore()!!) {
					mAdapter.setLoadState(UnDoneAdapter.LOADING)
					mPresenter?.getUnDoneInvestigation()
				}
			}
		})
		
		requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setColorSchemeResources(R.color.green_1F6F4E)
		requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
			// Passing true marks a refresh, so showInvestigationList clears old items before
			// adding the first page.
			mPresenter?.getUnDoneInvestigation(true)
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Unregisters only when registered, matching the registration in onCreate.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this)
		}
	}
	
	override fun loadData() {
		// The spinner is turned off again in loadingFinish.
		requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
		mPresenter?.getUnDoneInvestigation()
	}
	
	override fun showInvestigationList(data: List<ExamTarget>?, refresh: Boolean) {
		if (refresh) mAdapter.clear()
		data?.let { mAdapter.addAll(it) }
		judgeLoadingView()
	}
	
	override fun loadingFinish() {
		// The footer shows LOADING_COMPLETE while more pages remain and LOADING_END once the
		// presenter reports none.
		if (mPresenter?.canLoadMore()!!) {
			mAdapter.setLoadState(UnDoneAdapter.LOADING_COMPLETE)
		} else {
			mAdapter.setLoadState(UnDoneAdapter.LOADING_END)
		}
		requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
		judgeLoadingView()
	}
	
	private fun judgeLoadingView() {
		if (mAdapter.isEmpty()) {
			requireView().findViewById<LoadingLayout>(R.id.ll_loading).showEmpty()
			
		} else {
			requireView().findViewById<LoadingLayout>(R.id.ll_loading).showContent()
		}
	}
	
	/**
	 * MAIN delivers the event on the UI thread, so the refresh it starts may touch views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onRefreshPatientInfo(t: RefreshExamList) {
		mPresenter?.getUnDoneInvestigation(true)
	}
}
