/*
 * Shows a list of articles in a RecyclerView, followed by one extra footer row that shows the
 * paging load state. The item count and the view type work together: when data exists, one slot is
 * added after the data and the last position is treated as the footer. onCreateViewHolder and
 * onBindViewHolder both switch on that type. The caller drives the footer through setLoadState,
 * and item clicks go to the listener passed to the constructor.
 */
package com.pelravo.app.ui.article.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.common.GlideApp
import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.Article

class ArticleAdapter(val listener: BaseRecyclerAdapter.OnItemClickListener<Article>) :
    BaseRecyclerAdapter<Article, RecyclerView.ViewHolder>() {

    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2  //底部FooterView

    /**
     * The last adapter position is always the footer. With 10 articles itemCount is 11, so
     * position 10 returns TYPE_FOOTER and positions 0 to 9 return TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1)
            TYPE_FOOTER
        else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // An empty list shows nothing, not even the footer, so no load state is visible until data
        // arrives.
        return if (isEmpty()) {
            0
        } else super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_load_more, parent, false)
            FootViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.article_item_layout, parent, false)
            ArticleHolder(view)
        }
    }


    /**
     * Starts at 2, so the footer first appears in its idle state with the spinner hidden.
     */
    private var loadState = 2

    /**
     * 1:加载中，2:加载完成  3:没有更多
     */
    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        // Rebinds every row, which is how the footer at the last position picks up the new state.
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewType = getItemViewType(position)
        if (viewType == TYPE_FOOTER) {
            val holder = holder as FootViewHolder
            when (loadState) {
                1 -> {
                    holder.itemView.visibility = View.VISIBLE
                    holder.pbLoading.visibility = View.VISIBLE
                    holder.tvLoading.text = "加载中"
                }
                2 -> {
                    holder.itemView.visibility = View.VISIBLE
                    holder.pbLoading.visibility = View.GONE
                    holder.tvLoading.text = "加载更多"
                }
                3 -> {
                    // In this state the whole footer row is hidden, so the text set below is
                    // assigned but not visible.
                    holder.itemView.visibility = View.GONE
                    holder.pbLoading.visibility = View.GONE
                    holder.tvLoading.text = "没有更多"
                }
                else -> {
                    // Any value other than 1, 2 or 3 also hides the footer.
                    holder.itemView.visibility = View.GONE
                }
            }
        } else if (viewType == TYPE_ITEM) {
            val holder = holder as ArticleHolder
            // The position is always inside the data here, because the footer takes the only extra
            // slot at the end.
            val item = getItem(position)
            holder.title.text = item.articleTitle
            holder.author.text = "作者：" + item.articleAuthor
            GlideApp.with(holder.item.context)
                .load(item.articleImg)
                .into(holder.pic)
            // The handler captures the position from this bind, so it reports the index the row
            // had when it was last bound.
            holder.item.debounceClick {
                listener.onClick(position, item)
            }
        }
    }

    private class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar = itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById(R.id.tv_hint)
    }

    class ArticleHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: ViewGroup = view.findViewById<RelativeLayout>(R.id.cl_item_view)
        var pic: ImageView = view.findViewById<ImageView>(R.id.icon_pic)
        var title: TextView = view.findViewById<TextView>(R.id.tv_title)
        var author: TextView = view.findViewById<TextView>(R.id.tv_author)
    }

}
