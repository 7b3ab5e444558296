package com.pelravo.app.ui.message.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * 列表滑动到底部时加载更多
 * onLoadMore fires when an upward swipe comes to rest with the list unable to scroll further down.
 */
abstract class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Set by the last non-zero scroll and cleared once onLoadMore fires, so a list that is only
     * resting at its end does not load again; layout passes report (0, 0) and are skipped.
     */
    private var isSlidingUpward = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // canScrollVertically(1) false means the list is at its end; a list shorter than the
        // screen never scrolls, so never loads.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlidingUpward && !recyclerView.canScrollVertically(1)) {
            isSlidingUpward = false
            onLoadMore()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy != 0) {
            // dy > 0 means the content moved up, toward the end.
            isSlidingUpward = dy > 0
        }
    }

    abstract fun onLoadMore()
}
