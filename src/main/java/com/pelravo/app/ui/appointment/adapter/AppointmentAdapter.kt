/*
 * Shows a list of Appointment rows followed by one extra footer row that reflects the paging
 * state. getItemCount adds the footer slot, getItemViewType marks the last position as the footer,
 * and onCreateViewHolder and onBindViewHolder branch on that type. The owner calls setLoadState to
 * switch the footer between loading, more available and no more, and receives row taps through
 * ItemClickListener.
 */
package com.pelravo.app.ui.appointment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.android.utils.AppMethods
import com.pelravo.app.R
import com.pelravo.app.bean.Appointment

class AppointmentAdapter(private val listener: ItemClickListener) :
    BaseRecyclerAdapter<Appointment, RecyclerView.ViewHolder>() {
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2
    /**
     * Starts at LOADING_COMPLETE, so the footer first shows the load-more text without a spinner;
     * it changes only through setLoadState.
     */
    private var loadState = LOADING_COMPLETE //加载更多状态，1正在加载中，2加载完成，3全部加载完成

    override fun getItemViewType(position: Int): Int {
        // Only the last position is the footer: with 5 appointments itemCount is 6, positions 0 to
        // 4 are items and 5 is the footer.
        return if (position == itemCount - 1) TYPE_FOOTER else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // An empty list yields 0 rows, so no footer appears at all; otherwise one slot is added
        // for the footer.
        return if (isEmpty()) 0 else super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            val footView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_load_more, parent, false)
            FootViewHolder(footView)
        } else {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_appointment, parent, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == TYPE_FOOTER) {
            val holder1 = holder as FootViewHolder
            // The footer is rebound from loadState on every bind, so the full refresh in
            // setLoadState is what updates it.
            when (loadState) {
                LOADING -> {
                    holder1.itemView.visibility = View.VISIBLE
                    holder1.pbLoading.visibility = View.VISIBLE
                    holder1.tvLoading.text = "加载中"
                }
                LOADING_COMPLETE -> {
                    holder1.itemView.visibility = View.VISIBLE
                    holder1.pbLoading.visibility = View.GONE
                    holder1.tvLoading.text = "加载更多"
                }
                LOADING_END -> {
                    // Hides the whole footer row; LOADING and LOADING_COMPLETE show it again.
                    holder1.itemView.visibility = View.GONE
                    holder1.pbLoading.visibility = View.GONE
                    holder1.tvLoading.text = "没有更多"
                }
            }
        } else if (viewType == TYPE_ITEM) {
            val holder1 = holder as ItemViewHolder
            // Position is below the footer position here, so it falls within the base adapter's
            // data.
            val data = getItem(position)
            holder1.time.text=data.createDate
            // user and office are nullable, so a missing one sets the text to null, which a
            // TextView shows as empty.
            holder1.name.text=data.user?.name
            holder1.office.text=data.user?.office?.name
            holder1.status.text=data.statusName
            // Any vcStatus outside these four leaves the text color and background as they were,
            // which on a recycled holder is the previous row's styling.
            when(data.vcStatus){
                "wait"->{
                    holder1.status.setTextColor(AppMethods.getResColor(R.color.gray_999999))
                    holder1.status.setBackgroundResource(R.drawable.shape_rectangle_cor_5_gray)
                }
                "run"->{
                    holder1.status.setTextColor(AppMethods.getResColor(R.color.blue_light))
                    holder1.status.setBackgroundResource(R.drawable.shape_rectangle_cor_5_blue)
                }
                "reject"->{
                    holder1.status.setTextColor(AppMethods.getResColor(R.color.red_f2635b))
                    holder1.status.setBackgroundResource(R.drawable.shape_rectangle_cor_5_f2635b)
                }
                "finish"->{
                    holder1.status.setTextColor(AppMethods.getResColor(R.color.green_41A684))
                    holder1.status.setBackgroundResource(R.drawable.shape_rectangle_cor_5_41a684)
                }
            }
            //添加点击响应方法
            holder1.item.debounceClick {
                // Passes the position this holder had when it was bound, not one read at click
                // time.
                listener.onItemClick(data,position)
            }
        }
    }

    private inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar=itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView=itemView.findViewById(R.id.tv_hint)
    }
    private inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var item:ViewGroup=view.findViewById(R.id.cl_item_view)
        var status: TextView =view.findViewById(R.id.tv_status)
        var time:TextView=view.findViewById(R.id.tv_time)
        var name:TextView=view.findViewById(R.id.tv_master_name)
        var office:TextView=view.findViewById(R.id.tv_office_name)
    }

    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        // Rebinds every row, not only the footer, since the footer is redrawn from loadState
        // during binding.
        notifyDataSetChanged()
    }

    interface ItemClickListener{
        fun onItemClick(item: Appointment, position: Int)//通过回调来响应点击，将点击的数据传递出去
    }
    companion object {
        /**
         * Matched by the when in onBindViewHolder; any other value leaves the footer's previous
         * look untouched.
         */
        const val LOADING = 1
        const val LOADING_COMPLETE = 2
        const val LOADING_END = 3
    }
}
