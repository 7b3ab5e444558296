/*
 * Displays a paged, filterable list of survey results that the presenter fetches using the three
 * filter fields held here. Each fetch takes the current bizExamName, userName and officeId. The
 * presenter returns data through showSurveyList and then calls loadingFinish to settle the footer,
 * the refresh spinner and the empty view. The filter popup reports its choices to refreshFilter,
 * which stores them and reloads from scratch. An office picked elsewhere returns through
 * onActivityResult and is handed back to the popup.
 */
package com.pelravo.app.ui.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.ui.message.adapter.EndlessRecyclerOnScrollListener
import com.pelravo.app.ui.result.adapter.SurveyResultAdapter
import com.pelravo.app.ui.result.popup.SurveyFilterPopup
import com.pelravo.app.ui.result.presenter.SurveyResultPresenter
import com.pelravo.app.ui.result.view.SurveyResultView
import kotlinx.android.synthetic.main.activity_result_list.*

class SurveyResultActivity : BaseActivity<SurveyResultView, SurveyResultPresenter>(), SurveyResultView, SurveyFilterPopup.FilterChangeListener {

    // Passes no extras, so every filter starts as null and the first load is unfiltered.
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SurveyResultActivity::class.java))
        }
    }

    override fun createPresenter(): SurveyResultPresenter = SurveyResultPresenter()

    // A null or blank value means no filter on that field; all three are passed to every
    // getSurveyResults call.
    private var bizExamName: String? = null
    private var officeId: String? = null
    private var userName: String? = null
    // The popup is created only when it is first shown or first receives an office.
    private val filterPopup by lazy { SurveyFilterPopup(this, this) }
    private val mAdapter by lazy { SurveyResultAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_list)

        base_tv_title.text = "普查结果"
        debounceClick(base_iv_right) {
            initFilterPopupWindow()
        }
        ll_loading.setEmptyText("暂无人员完成普查")
        rv_recycler_view.layoutManager = LinearLayoutManager(this)
        rv_recycler_view.adapter = mAdapter
        rv_recycler_view.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // Asks for the next page only when the presenter reports more, setting the LOADING
                // footer before the request.
                if (mPresenter?.canLoadMore()!!) {
                    mAdapter.setLoadState(SurveyResultAdapter.LOADING)
                    mPresenter?.getSurveyResults(bizExamName, userName, officeId)
                }
            }
        })
        srl_refresh.setColorSchemeResources(R.color.green_1F6F4E)
        srl_refresh.setOnRefreshListener {
            // Passing true makes showSurveyList clear the adapter before adding the new rows.
            mPresenter?.getSurveyResults(bizExamName, userName, officeId, true)
        }

        // The spinner is turned off in loadingFinish.
        srl_refresh.isRefreshing = true
        mPresenter?.getSurveyResults(bizExamName, userName, officeId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards both the id and name extras to the popup so the chosen office appears in the
        // filter.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val officeId = data?.getStringExtra("officeId")
            val officeName = data?.getStringExtra("officeName")
            filterPopup.setOfficeName(officeName, officeId)
        }
    }

    private fun initFilterPopupWindow() {
        filterPopup.show(bizExamName, userName, rv_recycler_view)
    }

    override fun showSurveyList(data: List<ExamTarget>?, refresh: Boolean) {
        if (refresh) {
            // Without this clear, a refresh would append duplicates to the old rows.
            mAdapter.clear()
        }
        if (data != null) {
            mAdapter.addAll(data)
        }

        judgeLoadingView()
    }

    // When canLoadMore is true, the footer shows LOADING_COMPLETE; otherwise it shows LOADING_END.
    override fun loadingFinish() {
        if (mPresenter?.canLoadMore()!!) {
            mAdapter.setLoadState(SurveyResultAdapter.LOADING_COMPLETE)
        } else {
            mAdapter.setLoadState(SurveyResultAdapter.LOADING_END)
        }

        srl_refresh.isRefreshing = false
        judgeLoadingView()
    }

    private fun judgeLoadingView() {
        if (mAdapter.isEmpty()) {
            ll_loading.showEmpty()
        } else {
            ll_loading.showContent()
        }
    }

    override fun refreshFilter(examName: String?, userName: String?, officeId: String?) {
        this.bizExamName = examName
        this.userName = userName
        this.officeId = officeId
        // The indicator shows if any field is non-blank; for example, only userName "a" still
        // makes it visible.
        if (examName.isNullOrBlank() && userName.isNullOrBlank() && officeId.isNullOrBlank()) {
            iv_has_filter.visibility = View.GONE
        } else {
            iv_has_filter.visibility = View.VISIBLE
        }
        mPresenter?.getSurveyResults(bizExamName, userName, this.officeId, true)
    }
}
