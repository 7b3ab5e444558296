/*
 * Shows psychometry warning records as rows of a table, with a page spinner and a filter popup.
 * The four filter fields are the state shared by everything here. The filter popup's callback sets
 * them through refreshFilter, and every page request afterwards sends them again. The spinner's
 * position indexes the presenter's pageList. Picking a position, directly or with the
 * previous/next buttons, fetches that page. The presenter answers through showPsychometryWarnList,
 * which rebuilds the table, and changePageList, which refreshes the page count and spinner items.
 * An office picked in another activity comes back through onActivityResult into the popup.
 */
package com.pelravo.app.ui.result

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView

import com.android.common.base.BaseLazyFragment
import com.android.common.ktextensions.debounceClick
import com.android.utils.AppMethods
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pelravo.app.R
import com.pelravo.app.bean.PsychometryReport
import com.pelravo.app.bean.PsychometryWarn
import com.pelravo.app.ui.psychometry.ReportActivity
import com.pelravo.app.ui.result.popup.PsychometryFilterPopup
import com.pelravo.app.ui.result.presenter.WarnPresenter
import com.pelravo.app.ui.result.view.WarnView

/**
 * Loading starts in loadData by requesting exam types from the presenter; the list itself arrives
 * later through the WarnView callbacks.
 */
class PsychometryWarnFragment : BaseLazyFragment<WarnView, WarnPresenter>(),
    WarnView, PsychometryFilterPopup.FilterChangeListener {

    /**
     * Current filter values; null or blank means that field does not filter, and they are reused
     * unchanged for every page change until refreshFilter replaces them.
     */
    private var bizExamTypeId: String? = null
    private var bizExamName: String? = null
    private var userName: String? = null
    private var officeId: String? = null

    /**
     * Built once, on first access, so the presenter's examTypes value is read only at that moment
     * and the activity must already be attached.
     */
    private val filterPopup: PsychometryFilterPopup by lazy {
        PsychometryFilterPopup(
            requireActivity(),
            mPresenter?.examTypes,
            this@PsychometryWarnFragment
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_psychometry_result_list, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // debounceClick guards the button, so quick repeated taps should not stack several popups.
        requireView().findViewById<FloatingActionButton>(R.id.fab_filter).debounceClick {
            initFilterPopupWindow()
        }
        //分页下拉框
        requireView().findViewById<AppCompatSpinner>(R.id.acs_page).gravity = Gravity.CENTER_HORIZONTAL
        // Position maps directly to mPresenter.pageList, so the spinner and list must stay the
        // same size; a null pageList throws here. Android spinners also report their initial
        // selection, so attaching the adapter can trigger a first page fetch.
        requireView().findViewById<AppCompatSpinner>(R.id.acs_page)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                //重新获取列表
                mPresenter?.getPsychometryWarn(
                    bizExamTypeId,
                    bizExamName,
                    userName,
                    officeId,
                    mPresenter?.pageList!![position]
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // totalCount may still be empty before the first response; changePageList rewrites this
        // text later.
        requireView().findViewById<TextView>(R.id.tv_total_page).text =
            AppMethods.getResString(R.string.total_page, mPresenter?.totalCount)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<AppCompatSpinner>(R.id.acs_page).adapter = spinnerAdapter
        //上一页
        requireView().findViewById<TextView>(R.id.tv_left_page).debounceClick {
            // The first page has none before it.
            if (requireView().findViewById<AppCompatSpinner>(R.id.acs_page).selectedItemPosition > 0)
                // Changing the selection fires onItemSelected, which performs the fetch; from
                // position 2 this selects 1 and loads that page.
                requireView().findViewById<AppCompatSpinner>(R.id.acs_page).setSelection(
                    requireView().findViewById<AppCompatSpinner>(R.id.acs_page)
                        .selectedItemPosition - 1
                )
        }
        //下一页
        requireView().findViewById<TextView>(R.id.tv_right_page).debounceClick {
            // The last valid position is pageTotal - 1; with pageTotal 5, position 4 stops here.
            // Without a presenter the fallback 1 gives bound 0, so nothing moves.
            if (requireView().findViewById<AppCompatSpinner>(R.id.acs_page)
                    .selectedItemPosition < (mPresenter?.pageTotal ?: 1) - 1
            ) {
                requireView().findViewById<AppCompatSpinner>(R.id.acs_page).setSelection(
                    requireView().findViewById<AppCompatSpinner>(R.id.acs_page)
                        .selectedItemPosition + 1
                )
            }
        }
    }

    override fun loadData() {
        mPresenter?.getPsychometryTypes()
    }

    override fun createPresenter(): WarnPresenter {
        return WarnPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with RESULT_OK is handled; missing extras pass nulls into the
        // popup.
        if (requestCode == 100 && resultCode == android.app.Activity.RESULT_OK) {
            filterPopup.setOfficeName(data?.getStringExtra("officeName"), data?.getStringExtra("officeId"))
        }
    }

    /**
     * The popup receives only the type, name and user values; the office reaches it through
     * setOfficeName instead.
     */
    private fun initFilterPopupWindow() {
        filterPopup.show(
            bizExamTypeId,
            bizExamName,
            userName,
            requireView().findViewById<NestedScrollView>(R.id.nsv_list)
        )
    }

    private fun animateOut(fab: ViewGroup) {
        val layoutParams = fab.layoutParams as CoordinatorLayout.LayoutParams
        val bottomMargin = layoutParams.bottomMargin
        fab.animate().translationY(fab.height.toFloat() + bottomMargin)
            .setInterpolator(LinearInterpolator()).setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    fab.visibility = View.GONE
                }
            }).start()
    }

    private fun animateIn(fab: ViewGroup) {
        fab.animate().translationY(0f).setInterpolator(LinearInterpolator()).setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    fab.visibility = View.VISIBLE
                }
            }).start()
    }

    //心理测试结果内容，展示
    override fun showPsychometryWarnList(data: List<PsychometryWarn>?) {
        //先清除内容
        requireView().findViewById<TableLayout>(R.id.tl_result).apply {
            // Keeps child 0 (the header row) and drops every data or empty-placeholder row left
            // from the previous page.
            removeViewsInLayout(
                1, requireView().findViewById<TableLayout>(R.id.tl_result).childCount - 1
            )
        }
        //这里有空行处理
        if (data.isNullOrEmpty()) {
            //塞空行
            LayoutInflater.from(requireContext()).inflate(
                R.layout.layout_psychometry_result_empty_row,
                requireView().findViewById<TableLayout>(R.id.tl_result),
                false
            ).apply {
                requireView().findViewById<TableLayout>(R.id.tl_result).addView(this)
            }
            return
        }
        // Each row is inflated with the table as parent but not attached, so it gets table layout
        // params before addView adds it in list order.
        data.forEach { item ->
            LayoutInflater.from(requireContext()).inflate(
                R.layout.layout_psychometry_result_table_row,
                requireView().findViewById<TableLayout>(R.id.tl_result),
                false
            ).apply {
                // A null user or bizExam leaves the cell text null rather than failing.
                findViewById<TextView>(R.id.tv_answer_name).text = item.user?.name
                findViewById<TextView>(R.id.tv_exam_name).text = item.bizExam?.vcName
                findViewById<TextView>(R.id.tv_create_date).text = item.createDate
                findViewById<TextView>(R.id.tv_exam_type).text = item.vcExamTypeName
                requireView().findViewById<TableLayout>(R.id.tl_result).addView(this)
                //点击事件
                debounceClick {
                    startActivity(
                        Intent(
                            requireContext(),
                            ReportActivity::class.java
                        ).apply {
                            putExtra(
                                "examDetail",
                                PsychometryReport(
                                    item.bizExam?.vcName,
                                    item.examTargetId,
                                    item.vcBindId,
                                    item.vcUserId,
                                    item.vcExamId
                                )
                            )
                        }
                    )
                }
            }
        }
    }


    //刷新页码
    override fun changePageList() {
        //刷新页数
        requireView().findViewById<TextView>(R.id.tv_total_page).text =
            AppMethods.getResString(R.string.total_page, mPresenter?.totalCount)
        // The adapter wraps the list object pageList held when the adapter was created, so this
        // shows changes made to that same list.
        spinnerAdapter.notifyDataSetChanged()
    }

    //刷新过滤器
    override fun refreshFilter(
        examTypeId: String?,
        examName: String?,
        userName: String?,
        officeId: String?
    ) {
        // Stored before the fetch so later spinner page changes reuse these filters.
        this.bizExamTypeId = examTypeId
        this.bizExamName = examName
        this.userName = userName
        this.officeId = officeId
        //是否有过滤
        if (examTypeId.isNullOrBlank()
            && this.bizExamName.isNullOrBlank()
            && this.userName.isNullOrBlank()
            && this.officeId.isNullOrBlank()
        ) {
            requireView().findViewById<ImageView>(R.id.iv_has_filter).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_has_filter).visibility = View.VISIBLE
        }
        //重新获取
        mPresenter?.getPsychometryWarn(
            bizExamTypeId, this.bizExamName, userName, officeId,
            conditionChange = true
        )
    }

    /**
     * Lazy, first touched in onViewCreated, so pageList must be non-null by then or the !! throws;
     * its items are the Int page numbers the spinner shows.
     */
    private val spinnerAdapter: ArrayAdapter<Int> by lazy {
        ArrayAdapter(
            requireContext(),
            R.layout.item_spinner_page_item,
            mPresenter?.pageList!!
        )
    }

}
