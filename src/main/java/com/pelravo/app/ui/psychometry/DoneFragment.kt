/*
 * Paged list of completed exam targets, with pull-to-refresh and endless scroll, filled through
 * DonePresenter. getDonePsychometry(true) starts over and getDonePsychometry() fetches the next
 * page. The presenter answers with showPsychometryList for data and loadingFinish when a request
 * ends, and canLoadMore decides the footer state and whether scrolling asks for more. A
 * RefreshExamList event on EventBus also forces a full reload. Tapping an item opens its result,
 * or, when a report exists, a sheet choosing between result and report.
 */
package com.pelravo.app.ui.psychometry

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.common.base.BaseLazyFragment
import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.android.common.widgets.LoadingLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.bean.PsychometryReport
import com.pelravo.app.bean.RefreshExamList
import com.pelravo.app.ui.message.adapter.EndlessRecyclerOnScrollListener
import com.pelravo.app.ui.psychometry.adapter.DoneAdapter
import com.pelravo.app.ui.psychometry.presenter.DonePresenter
import com.pelravo.app.ui.psychometry.view.DoneView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DoneFragment:BaseLazyFragment<DoneView, DonePresenter>(),DoneView,
        BaseRecyclerAdapter.OnItemClickListener<ExamTarget> {
    /**
     * The fragment itself is passed in; it implements the item click listener that receives taps.
     */
    private val mAdapter by lazy { DoneAdapter(this) }
    override fun createPresenter(): DonePresenter =DonePresenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate and is undone in onDestroy, so events are also received
        // while the view is torn down; the handler only calls the presenter.
        EventBus.getDefault().register(this)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_exam_list,container,false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Text shown by judgeLoadingView when the adapter holds no items.
        requireView().findViewById<LoadingLayout>(R.id.ll_loading).setEmptyText("暂无已测评试卷")

        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).layoutManager=LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).adapter=mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).addOnScrollListener(object :EndlessRecyclerOnScrollListener(){
            override fun onLoadMore() {
                // Next pages are requested only while the presenter reports more; the footer shows
                // loading until loadingFinish updates it.
                if (mPresenter?.canLoadMore()!!) {
                    mAdapter.setLoadState(DoneAdapter.LOADING)
                    mPresenter?.getDonePsychometry()
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setColorSchemeResources(R.color.green_1F6F4E)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener(object:SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // refresh=true makes showPsychometryList clear the old rows before adding the
                // first page.
                mPresenter?.getDonePsychometry(true)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun loadData() {
        // Setting isRefreshing in code does not fire the refresh listener, so the first load is
        // started explicitly; it passes no refresh flag.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing=true
        mPresenter?.getDonePsychometry()
    }

    /**
     * With refresh the adapter is cleared first, otherwise rows are appended: 10 rows plus a page
     * of 10 gives 20. Null data adds nothing but still updates the empty state.
     */
    override fun showPsychometryList(data: List<ExamTarget>?,refresh:Boolean) {
        if (refresh){
            mAdapter.clear()
        }
        if (data != null) {
            mAdapter.addAll(data)
        }
        judgeLoadingView()
    }

    override fun loadingFinish() {
        // A remaining page gives LOADING_COMPLETE so scrolling can ask again; otherwise
        // LOADING_END marks the list as finished.
        if (mPresenter?.canLoadMore()!!) {
            mAdapter.setLoadState(DoneAdapter.LOADING_COMPLETE)
        } else {
            mAdapter.setLoadState(DoneAdapter.LOADING_END)
        }
        // Ends the spinner for both the pull-to-refresh and the first-load paths.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing=false
        judgeLoadingView()
    }

    /**
     * Switches the LoadingLayout between its empty state and the list, based only on whether the
     * adapter holds any items.
     */
    private fun judgeLoadingView(){
        if (mAdapter.isEmpty()) {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showEmpty()
        }else{
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showContent()
        }
    }
    override fun onClick(position: Int, item: ExamTarget) {
        // Only blReport == 1 offers the report; a null anywhere in the chain or any other value
        // goes straight to the result.
        if (item.bizExam?.bizExamExtra?.blReport==1){
            val dialog=BottomSheetDialog(requireContext(),R.style.CommonBaseDialog)
            val contentView=LayoutInflater.from(requireContext()).inflate(R.layout.dialog_show_report_opt,null) as ViewGroup
            contentView.findViewById<View>(R.id.tv_result).debounceClick {
                Intent(requireContext(),ResultActivity::class.java).apply { putExtra("examDetail",item) }.let { startActivity(it) }
                dialog.dismiss()
            }
            contentView.findViewById<View>(R.id.tv_report).debounceClick {
                // The report screen gets a PsychometryReport built from the exam name and the
                // target's ids, not the whole ExamTarget.
                Intent(requireContext(),ReportActivity::class.java).apply { putExtra("examDetail",PsychometryReport(item.bizExam?.vcName, item.id, item.vcBindId, item.vcUserId, item.vcExamId)) }.let { startActivity(it) }
                dialog.dismiss()
            }
            // Tapping outside closes the sheet without opening anything.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setContentView(contentView)
            dialog.show()
        }else{
            Intent(requireContext(),ResultActivity::class.java).apply { putExtra("examDetail",item) }.let { startActivity(it) }
        }
    }
    /**
     * Delivered on the main thread; reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPatientInfo(t: RefreshExamList){
        mPresenter?.getDonePsychometry(true)
    }
}
