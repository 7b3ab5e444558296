/*
 * Shows a tree of offices as a flat, expandable list in which one office can be selected. setData
 * adds the top-level offices at level 0. Tapping a row that has children inserts those children
 * right after it, one level deeper, or removes all of its descendants again. expanOffice records
 * which rows are open and sets the open/close icon. Tapping the check area stores the chosen
 * office, reports it through ItemChooseListener and redraws every row so the old tick is cleared.
 */
package com.pelravo.app.ui.login.apater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.common.ktextensions.debounceClick
import com.android.utils.AppMethods
import com.pelravo.app.R
import com.pelravo.app.bean.Office

class OfficeAdapter(private val listener: ItemChooseListener) : RecyclerView.Adapter<OfficeAdapter.OfficeHolder>() {
    /**
     * Visible rows in display order: each expanded parent is followed directly by its visible
     * descendants.
     */
    private val officeList = ArrayList<Office>()
    /**
     * The single selected office; it stays null until a check area is tapped.
     */
    private var chooseOffice: Office? = null
    private var officeTree: List<Office> = emptyList()
    /**
     * Offices whose children are currently inserted into officeList.
     */
    private val expanOffice = ArrayList<Office>()

    /**
     * Each office gets level 0 before it is added, because onBindViewHolder turns the level into
     * indentation.
     */
    fun setData(officeTree: List<Office>) {
        officeTree.forEach {
            it.level = 0
            officeList.add(it)
        }
        this.officeTree = officeTree
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = officeList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfficeHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_office_list, parent, false)
        return OfficeHolder(view)
    }

    override fun onBindViewHolder(holder: OfficeHolder, position: Int) {
        val office = officeList[position]
        val level = office.level ?: 0
        // Indents by 15dp per level, so an office at level 2 gets dp2px(30) of left padding.
        holder.open.setPadding(AppMethods.dp2px(dp = level * 15), 0, 0, 0)
        holder.checked.isChecked = office == chooseOffice
        holder.officeName.text = office.name
        // The listener is set again on every bind because holders are reused for different
        // offices.
        holder.llCheck.debounceClick {
            chooseOffice = office
            listener.onItemChoose(office)
            notifyDataSetChanged()
        }
        val subOffices = office.children
        if (subOffices?.isNotEmpty() == true) {
            holder.open.visibility = View.VISIBLE
            if (expanOffice.contains(office)) {
                holder.open.setImageResource(R.drawable.icon_open)
            } else {
                holder.open.setImageResource(R.drawable.icon_close)
            }
            // Only rows with children react to a whole-row tap; a row without children has its
            // listener cleared below, so a reused holder keeps no old handler.
            holder.itemView.debounceClick {
                if (expanOffice.contains(office)) {
                    expanOffice.remove(office)
                    //remove the child offices and, recursively, their own children
                    if (office.children != null) {
                        removeOfficeAndChild(office)
                    }
                } else {
                    expanOffice.add(office)
                    office.children?.let { children ->
                        children.forEach {
                            // Children take the parent's level plus one, so a level-1 parent
                            // places its children at level 2.
                            it.level = level + 1
                        }
                        // The children go right after the parent's current position: a parent at
                        // index 3 with two children puts them at 4 and 5.
                        officeList.addAll(officeList.indexOf(office) + 1, children)
                    }
                }
                notifyDataSetChanged()
            }
        } else {
            // INVISIBLE still takes up layout space, so office names stay aligned with rows that
            // show the icon.
            holder.open.visibility = View.INVISIBLE
            holder.itemView.setOnClickListener (null)
        }
    }

    /**
     * Removes every descendant, not just direct children, so collapsing a parent also hides rows
     * from expanded sub-offices, which then count as collapsed.
     */
    private fun removeOfficeAndChild(office: Office) {
        office.children?.let {
            officeList.removeAll(it)
            it.forEach { child ->
                expanOffice.remove(child)
                if (child.children != null) {
                    removeOfficeAndChild(child)
                }
            }
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    class OfficeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val open: ImageView = view.findViewById(R.id.iv_open)
        val officeName: TextView = view.findViewById(R.id.tv_office_name)
        val llCheck: FrameLayout = view.findViewById(R.id.fl_check)
        val checked: CheckBox = view.findViewById(R.id.cb_office)
    }

    /**
     * Receives the office picked through a row's check area.
     */
    interface ItemChooseListener {
        fun onItemChoose(office: Office)
    }
}
