/*
 * Shows a paged, pull-to-refresh list of unfinished surveys, with a presenter fetching the data.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy, so a
 * RefreshExamList event reloads the list from the first page while the fragment exists. The
 * presenter reports back through showSurveyList and loadingFinish. These update the shared
 * adapter, the footer load state, the refresh spinner and the switch between the empty view and
 * the content view.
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
import com.pelravo.app.ui.survey.adapter.UnDoneAdapter
import com.pelravo.app.ui.survey.presenter.UnDonePresenter
import com.pelravo.app.ui.survey.view.UnDoneView
import kotlinx.android.synthetic.main.fragment_exam_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UnDoneFragment: BaseLazyFragment<UnDoneView,UnDonePresenter>(),UnDoneView{
    /**
     * One adapter per fragment instance, used by the scroll listener, the presenter callbacks and
     * judgeLoadingView.
     */
    private val mAdapter by lazy { UnDoneAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with the unregister in onDestroy, so the subscription lasts the fragment's whole
        // life, not just its view's.
        EventBus.getDefault().register(this)
    }

    override fun createPresenter(): UnDonePresenter? {
        return UnDonePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exam_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        // judgeLoadingView shows this empty layout and text whenever the adapter holds no items.
        ll_loading.setEmpty(R.layout.layout_exam_empty_false)
        ll_loading.setEmptyText("暂无普查试卷")

        rv_recycler_view.layoutManager = LinearLayoutManager(requireContext())
        rv_recycler_view.adapter = mAdapter

        rv_recycler_view.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // A next page is requested only while the presenter reports more remain; the
                // footer switches to its spinner before the call, and loadingFinish sets it back.
                if (mPresenter?.canLoadMore()!!){
                    mAdapter.setLoadState(DoneAdapter.LOADING)
                    mPresenter?.getUnDoneSurvey()
                }
            }
        })

        srl_refresh.setColorSchemeResources(R.color.green_1F6F4E)
        srl_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Passes refresh = true so the reload starts over; showSurveyList clears the old
                // rows when it receives that flag.
                mPresenter?.getUnDoneSurvey(true)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps unregister from running on an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun loadData() {
        // The spinner starts before the request, and loadingFinish turns it off.
        srl_refresh.isRefreshing = true
        mPresenter?.getUnDoneSurvey()
    }

    override fun showSurveyList(data: MutableList<ExamTarget>?, refresh: Boolean) {
        // With refresh the page replaces the list, otherwise it is appended: 10 rows plus 3 new
        // ones give 3 on refresh, 13 otherwise. Null data leaves the rows unchanged but still
        // updates the empty view.
        if (refresh){
            mAdapter.clear()
        }
        if (data != null){
            mAdapter.addAll(data)
        }
        judgeLoadingView()
    }

    override fun loadingFinish() {
        // More pages leave the footer showing its load-more prompt; no more pages set LOADING_END,
        // which hides the footer row.
        if (mPresenter?.canLoadMore()!!){
            mAdapter.setLoadState(DoneAdapter.LOADING_COMPLETE)
        }else{
            mAdapter.setLoadState(DoneAdapter.LOADING_END)
        }
        srl_refresh.isRefreshing = false
        judgeLoadingView()
    }

    /**
     * Picks the empty view or the content view from the adapter's item count.
     */
    private fun judgeLoadingView() {
        if (mAdapter.isEmpty()){
            ll_loading.showEmpty()

        }else{
            ll_loading.showContent()
        }
    }



    /**
     * Delivered on the main thread, so the presenter call and the later view updates run there;
     * the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPatientInfo(t: RefreshExamList){
        mPresenter?.getUnDoneSurvey(true)
    }

}
