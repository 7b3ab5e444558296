/*
 * Lists messages in a RecyclerView with pull-to-refresh and load-more, and opens the add and
 * detail screens. The presenter pages the data: getMessages(true) reloads from the start and
 * getMessages() fetches the next page. Results come back through showMessageList and
 * loadingFinish, and each of these ends in judgeLoadingView, which swaps between the empty state
 * and the list. A full reload runs when the view is created, when MessageAddActivity returns
 * RESULT_OK, and whenever the fragment is shown again after being hidden.
 */
package com.pelravo.app.ui.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.common.base.BaseFragment
import com.android.common.ktextensions.debounceClick
import com.android.common.widgets.LoadingLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pelravo.app.R
import com.pelravo.app.bean.Message
import com.pelravo.app.ui.message.adapter.EndlessRecyclerOnScrollListener
import com.pelravo.app.ui.message.adapter.MessageAdapter
import com.pelravo.app.ui.message.presenter.MessagePresenter
import com.pelravo.app.ui.message.view.MessageView

class MessageFragment : BaseFragment<MessageView, MessagePresenter>(), MessageView, MessageAdapter.ItemClickListener {


    /**
     * The adapter is created on first use in onViewCreated, and the fragment passes itself in as
     * the row click listener.
     */
    private val mAdapter: MessageAdapter by lazy {
        MessageAdapter(this)
    }

    override fun createPresenter(): MessagePresenter = MessagePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FloatingActionButton>(R.id.fab_add_msg).debounceClick {
            val intent = Intent(requireContext(), MessageAddActivity::class.java)
            // This is the fragment's own startActivityForResult, so the result comes to this
            // fragment's onActivityResult, which checks the same code 100.
            startActivityForResult(intent, 100)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_recycler_view).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter

            addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
                override fun onLoadMore() {
                    // The next page is requested only while the presenter reports more data. The
                    // footer is switched to LOADING first, so it shows progress during the fetch.
                    if (mPresenter?.canLoadMore()!!) {
                        mAdapter.setLoadState(MessageAdapter.LOADING)
                        mPresenter?.getMessages()
                    }
                }
            })
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).run {
            setColorSchemeResources(R.color.green_1F6F4E)
            setOnRefreshListener { mPresenter?.getMessages(true) }
            // The spinner is turned on by hand because the refresh listener fires only on a user
            // swipe, and the first load is started directly here.
            isRefreshing = true
            mPresenter?.getMessages(true)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).run {
                isRefreshing = true
                mPresenter?.getMessages(true)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the transition back to shown reloads; hiding does nothing.
        if (!hidden) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).run {
                isRefreshing = true
                mPresenter?.getMessages(true)
            }
        }

    }


    override fun showMessageList(data: List<Message>?, refresh: Boolean) {
        // A refresh clears the old rows before adding new ones, so a refresh that returns null
        // data leaves the list empty and shows the empty state.
        if (refresh) {
            mAdapter.clear()
        }
        data?.let { mAdapter.addAll(it) }
        judgeLoadingView()
    }

    override fun loadingFinish() {
        // The footer state is recalculated after every load: COMPLETE when more pages exist, END
        // otherwise. The refresh spinner is then stopped whether the load was a refresh or a
        // next-page fetch.
        if (mPresenter?.canLoadMore()!!) {
            mAdapter.setLoadState(MessageAdapter.LOADING_COMPLETE)
        } else {
            mAdapter.setLoadState(MessageAdapter.LOADING_END)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
        judgeLoadingView()
    }


    private fun judgeLoadingView() {
        // When the list is empty, the floating button is hidden and the LoadingLayout empty view
        // offers its own add button, which opens the same screen with code 100. Its click listener
        // is set again on every empty check, replacing the previous one.
        if (mAdapter.isEmpty()) {
            requireView().findViewById<FloatingActionButton>(R.id.fab_add_msg).visibility = View.GONE
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).run {
                showEmpty()
                findViewById<Button>(R.id.btn_add_msg).setOnClickListener {
                    val intent = Intent(requireContext(), MessageAddActivity::class.java)
                    startActivityForResult(intent, 100)
                }

            }

        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fab_add_msg).visibility = View.VISIBLE
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showContent()
        }
    }

    override fun onItemClick(item: Message, position: Int) {
        mAdapter.notifyItemChanged(position)
        // The id goes under the "msgId" key, which is what MessageDetailActivity reads.
        startActivity(Intent(activity, MessageDetailActivity::class.java).putExtra("msgId", item.id))
    }
}
