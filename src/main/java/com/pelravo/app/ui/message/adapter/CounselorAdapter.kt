/*
 * Shows a list of User rows followed by one load-more footer row, and marks the row whose id
 * equals userId with a check image. getItemCount adds the footer row whenever the list has data,
 * and getItemViewType treats the last position as that footer. onCreateViewHolder and
 * onBindViewHolder branch on that type. The caller drives paging through setLoadState, which
 * stores the state and rebinds all rows so the footer shows loading, load-more or no-more. Taps on
 * item rows reach the ItemClickListener through debounceClick.
 */
package com.pelravo.app.ui.message.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.User

class CounselorAdapter(
    private val listener: ItemClickListener
) : BaseRecyclerAdapter<User, RecyclerView.ViewHolder>() {

    /**
     * Load states accepted by setLoadState. The footer binding matches only these three values, so
     * any other value leaves the footer views as they were last bound.
     */
    companion object {
        const val LOADING = 1
        const val LOADING_COMPLETE = 2
        const val LOADING_END = 3
    }

    /**
     * View types returned by getItemViewType. They share numbers with the load states but are only
     * compared with viewType values.
     */
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2

    /**
     * Starts at LOADING_COMPLETE, so a footer shown before any setLoadState call offers to load
     * more.
     */
    private var loadState: Int = LOADING_COMPLETE
    /**
     * Id of the chosen user; a row shows its check image only when its id matches. Assigning it
     * does not rebind rows by itself.
     */
    var userId: String = ""

    interface ItemClickListener {
        fun onItemClick(item: User, position: Int)
    }

    // The last row is always the load-more footer
    override fun getItemViewType(position: Int): Int {
        // Example: with 3 users itemCount is 4, so position 3 is the footer and positions 0 to 2
        // are items.
        return if (position == itemCount - 1)
            TYPE_FOOTER
        else
            TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // An empty list gives zero rows, so no footer appears until data exists; otherwise one row
        // is added for the footer.
        return if (isEmpty()) 0 else super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_load_more, parent, false)
            return FootViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_counselor, parent, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_FOOTER -> {
                val holder = holder as FootViewHolder
                when (loadState) {
                    LOADING -> {
                        holder.itemView.visibility = View.VISIBLE
                        holder.pbLoading.visibility = View.VISIBLE
                        holder.tvLoading.text = "加载中"
                    }
                    LOADING_COMPLETE -> {
                        holder.itemView.visibility = View.VISIBLE
                        holder.pbLoading.visibility = View.GONE
                        holder.tvLoading.text = "加载更多"
                    }
                    LOADING_END -> {
                        // LOADING_END hides the footer view, but the row is still counted by
                        // getItemCount.
                        holder.itemView.visibility = View.GONE
                        holder.pbLoading.visibility = View.GONE
                        holder.tvLoading.text = "没有更多"
                    }
                }
            }
            TYPE_ITEM -> {
                val holder = holder as ItemViewHolder
                // Item rows all sit before the footer, so position is used directly as the list
                // index.
                val item = getItem(position)
                holder.name.text = item.name
                holder.office.text = item.office?.name
                // INVISIBLE keeps the image's space, so rows are laid out the same whether or not
                // they are chosen.
                if (userId == item.id) holder.choose.visibility = View.VISIBLE
                else holder.choose.visibility = View.INVISIBLE
                holder.item.debounceClick {
                    // Passes the position captured when this row was bound.
                    listener.onItemClick(item, position)
                }
            }
        }
    }

    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        // Rebinds every row, including the footer, so the new state shows at once.
        notifyDataSetChanged()
    }

    private inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: ViewGroup = view.findViewById(R.id.ll_item_view)
        var name: TextView = view.findViewById(R.id.tv_name)
        var office: TextView = view.findViewById(R.id.tv_office)
        var choose: ImageView = view.findViewById(R.id.iv_choose)
    }

    private inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar = itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById(R.id.tv_hint)
    }
}
