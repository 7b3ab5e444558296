/*
 * Lets the user pick one counselor from a paged list and return the choice to the calling screen.
 * The presenter fetches pages through getCounselors and reports back through showCounselorList and
 * loadingFinish. Pull-to-refresh and the first load pass true, which replaces the list, while
 * reaching the end of the scroll appends a page. A tap stores the choice in the adapter and in a
 * name TextView, with the id kept in its tag, and the confirm button returns both as extras with
 * RESULT_OK.
 */
package com.pelravo.app.ui.message

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.User
import com.pelravo.app.ui.message.adapter.CounselorAdapter
import com.pelravo.app.ui.message.adapter.EndlessRecyclerOnScrollListener
import com.pelravo.app.ui.message.presenter.ChooseCounselorPresenter
import com.pelravo.app.ui.message.view.ChooseCounselorView
import kotlinx.android.synthetic.main.activity_counselor_choose_list.*

class ChooseCounselorActivity : BaseActivity<ChooseCounselorView, ChooseCounselorPresenter>(),
    ChooseCounselorView, CounselorAdapter.ItemClickListener {

    // Built on first use in onCreate, with this activity as the row click listener.
    private val mAdapter: CounselorAdapter by lazy { CounselorAdapter(this) }
    override fun createPresenter(): ChooseCounselorPresenter {
        return ChooseCounselorPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_counselor_choose_list)
        findViewById<TextView>(R.id.base_tv_title).text = "请选择心理咨询师";
        rv_recycler_view.layoutManager = LinearLayoutManager(this)
        rv_recycler_view.adapter = mAdapter
        rv_recycler_view.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // The footer switches to LOADING before the request so its spinner shows while the
                // next page is fetched; the !! throws if the presenter is null.
                if (mPresenter?.canLoadMore()!!) {
                    mAdapter.setLoadState(CounselorAdapter.LOADING)
                    mPresenter?.getCounselors()
                }
            }
        })

        //下拉刷新
        srl_refresh.setColorSchemeResources(R.color.green_1F6F4E)
        srl_refresh.setOnRefreshListener { mPresenter?.getCounselors(true) }
        // The refresh listener only reacts to a user's pull, so the spinner is turned on by hand
        // for the first load.
        srl_refresh.isRefreshing = true
        mPresenter?.getCounselors(true)

        btn_ok.debounceClick {
            val intent = Intent()
            intent.putExtra("name", tv_counselor_name.text.toString())
            // Reads the id that onItemClick put in the tag.
            intent.putExtra("id", tv_counselor_name.tag.toString())
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    override fun showCounselorList(data: List<User>?, refresh: Boolean) {
        if (refresh) {
            // On a refresh, the old rows are cleared before the first page is added, so it
            // replaces the list rather than extending it.
            mAdapter.clear()
        }
        data?.let { mAdapter.addAll(it) }
        judgeLoadingView()
    }

    override fun loadingFinish() {
        // Runs after each response: the footer shows whether more pages exist, and the
        // pull-to-refresh spinner stops.
        if (mPresenter?.canLoadMore()!!) {
            mAdapter.setLoadState(CounselorAdapter.LOADING_COMPLETE)
        } else {
            mAdapter.setLoadState(CounselorAdapter.LOADING_END)
        }
        srl_refresh.isRefreshing = false
        judgeLoadingView()
    }

    private fun judgeLoadingView() {
        // Shows the empty view when the adapter has no rows and the list content otherwise.
        if (mAdapter.isEmpty()) {
            ll_loading.showEmpty()
        } else ll_loading.showContent()
    }

    override fun onItemClick(item: User, position: Int) {
        // Stores the chosen id in the adapter and rebinds every row so each row is redrawn against
        // the new id.
        mAdapter.userId = item.id!!
        mAdapter.notifyDataSetChanged()
        tv_counselor_name.text = item.name;
        tv_counselor_name.tag = item.id;
        btn_ok.isEnabled = true

    }

}
