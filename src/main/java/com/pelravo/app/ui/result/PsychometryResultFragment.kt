/*
 * Shows a paged table of psychometry exam results that can be filtered by exam type, exam name,
 * user name and office. The presenter fetches the data, and this fragment renders it and drives
 * the controls. loadData requests the exam types. Each page-spinner selection requests results
 * using the stored filter fields and the page value at that position. The presenter reports back
 * through showPsychometryList and changePageList. The filter popup reports its choices through
 * refreshFilter, which stores the four fields that later page requests reuse and requests results
 * again.
 */
package com.pelravo.app.ui.result

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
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

import com.android.common.base.BaseLazyFragment
import com.android.common.ktextensions.debounceClick
import com.android.utils.AppMethods
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.bean.PsychometryReport
import com.pelravo.app.ui.psychometry.ReportActivity
import com.pelravo.app.ui.result.popup.PsychometryFilterPopup
import com.pelravo.app.ui.result.presenter.ResultPresenter
import com.pelravo.app.ui.result.view.ResultView

class PsychometryResultFragment : BaseLazyFragment<ResultView, ResultPresenter>(),
    ResultView,
    PsychometryFilterPopup.FilterChangeListener {
    /**
     * These filter values stay null until refreshFilter first runs, and every page request sends
     * them as they stand.
     */
    private var bizExamTypeId: String? = null
    private var bizExamName: String? = null
    private var userName: String? = null
    private var officeId: String? = null

    /**
     * The popup is built on first use, which is the first filter tap or an office result, and it
     * is handed whatever mPresenter?.examTypes refers to at that moment.
     */
    private val filterPopup: PsychometryFilterPopup by lazy {
        PsychometryFilterPopup(
            requireActivity(),
            mPresenter?.examTypes,
            this
        )
    }

    /**
     * The adapter is built on first access and throws if the presenter or its pageList is null at
     * that point. It is given the presenter's list itself, which lets changePageList refresh the
     * spinner with notifyDataSetChanged alone.
     */
    private val spinnerAdapter: ArrayAdapter<Int> by lazy {
        ArrayAdapter(
            requireContext(),
            R.layout.item_spinner_page_item,
            mPresenter?.pageList!!
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_psychometry_result_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FloatingActionButton>(R.id.fab_filter)
            .debounceClick {
                initFilterPopupWindow()
            }
        requireView().findViewById<AppCompatSpinner>(R.id.acs_page).gravity =
            Gravity.CENTER_HORIZONTAL
        requireView().findViewById<AppCompatSpinner>(R.id.acs_page).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The request sends the value stored at pageList[position], not the position
                    // itself. So position 0 asks for whatever page number pageList[0] holds.
                    mPresenter?.getPsychometryResults(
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
        // This label shows the presenter's totalCount as it is now, and changePageList rewrites it
        // whenever the page list changes.
        requireView().findViewById<TextView>(R.id.tv_total_page).text =
            AppMethods.getResString(R.string.total_page, mPresenter?.totalCount)
        spinnerAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )
        requireView().findViewById<AppCompatSpinner>(R.id.acs_page).adapter = spinnerAdapter
        requireView().findViewById<TextView>(R.id.tv_left_page).debounceClick {
            // The left arrow steps back only when the selection is past the first entry. The
            // selection change then fires onItemSelected, which fetches that page.
            if (requireView().findViewById<AppCompatSpinner>(R.id.acs_page).selectedItemPosition > 0)
                requireView().findViewById<AppCompatSpinner>(R.id.acs_page)
                    .setSelection(requireView().findViewById<AppCompatSpinner>(R.id.acs_page).selectedItemPosition - 1)
        }
        requireView().findViewById<TextView>(R.id.tv_right_page).debounceClick {
            val cur =
                requireView().findViewById<AppCompatSpinner>(R.id.acs_page).selectedItemPosition
            // The right arrow stops at pageTotal - 1. For example, with pageTotal 5 and cur 4
            // nothing happens. With no presenter the bound becomes 0, so cur < 0 is never true.
            if (cur < (mPresenter?.pageTotal ?: 1) - 1)
                requireView().findViewById<AppCompatSpinner>(R.id.acs_page)
                    .setSelection(requireView().findViewById<AppCompatSpinner>(R.id.acs_page).selectedItemPosition + 1)
        }
    }

    /**
     * This hook from the base fragment only requests the exam types; results are requested by the
     * page spinner and by refreshFilter.
     */
    override fun loadData() {
        mPresenter?.getPsychometryTypes()
    }

    override fun createPresenter(): ResultPresenter? {
        return ResultPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // office chosen for the filter popup
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The extras go only to the popup, not to this fragment's officeId field. The field
            // changes only when the popup later calls refreshFilter.
            val officeId = data?.getStringExtra("officeId")
            val officeName = data?.getStringExtra("officeName")
            filterPopup.setOfficeName(officeName, officeId)
        }
    }

    /**
     * The current exam type, exam name and user name are passed in so the popup opens with the
     * active filter, together with the nsv_list view.
     */
    private fun initFilterPopupWindow() {
        filterPopup.show(
            bizExamTypeId,
            bizExamName,
            userName,
            requireView().findViewById(R.id.nsv_list)
        )
    }

    /**
     * This slides the view down by its height plus its bottom margin, which puts it fully past its
     * resting place, and then hides it when the animation ends. The cast throws unless the view
     * sits in a CoordinatorLayout.
     */
    private fun animateOut(fab: ViewGroup) {
        val lp = fab.layoutParams as CoordinatorLayout.LayoutParams
        val margin = lp.bottomMargin
        fab.animate()
            .translationY((fab.height + margin).toFloat())
            .setInterpolator(
                LinearInterpolator()
            )
            .setDuration(200L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    fab.visibility = View.GONE
                }
            }).start()
    }

    /**
     * This mirrors animateOut: the view is made visible as the animation starts, then returns to
     * translation 0 over the same 200 ms.
     */
    private fun animateIn(fab: ViewGroup) {
        fab.animate()
            .translationY(0f)
            .setInterpolator(
                LinearInterpolator()
            )
            .setDuration(200L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    fab.visibility = View.VISIBLE
                }
            }).start()
    }

    override fun showPsychometryList(data: List<ExamTarget>?) {
        // keep the header row, drop the previous results
        requireView().findViewById<TableLayout>(R.id.tl_result).removeViewsInLayout(
            1, requireView().findViewById<TableLayout>(R.id.tl_result).childCount - 1
        )
        // A null list throws here. An empty list leaves the header plus one empty-state row and
        // then returns.
        if (data!!.isEmpty()) {
            val childView = LayoutInflater.from(requireContext())
                .inflate(
                    R.layout.layout_psychometry_result_empty_row,
                    requireView().findViewById<TableLayout>(R.id.tl_result), false
                )
            requireView().findViewById<TableLayout>(R.id.tl_result).addView(childView)
            return
        }
        // Each ExamTarget becomes one row. A missing nested user, exam or type leaves that cell
        // blank, because the safe call yields null text.
        for (examTarget in data) {
            val childView = LayoutInflater.from(requireContext())
                .inflate(
                    R.layout.layout_psychometry_result_table_row,
                    requireView().findViewById<TableLayout>(R.id.tl_result), false
                )
            childView.findViewById<TextView>(R.id.tv_answer_name).text = examTarget.answerUser?.name
            childView.findViewById<TextView>(R.id.tv_exam_name).text =
                examTarget.bizExam?.vcName
            childView.findViewById<TextView>(R.id.tv_create_date).text = examTarget.finishDate
            childView.findViewById<TextView>(R.id.tv_exam_type).text =
                examTarget.bizExamType?.vcName
            requireView().findViewById<TableLayout>(R.id.tl_result).addView(childView)
            // Tapping a row opens ReportActivity with a PsychometryReport under the "examDetail"
            // extra. The report is built from this row's exam name and its ids.
            childView.debounceClick {
                val intent = Intent(requireContext(), ReportActivity::class.java)
                intent.putExtra(
                    "examDetail",
                    PsychometryReport(
                        examTarget.bizExam?.vcName,
                        examTarget.id,
                        examTarget.vcBindId,
                        examTarget.vcUserId,
                        examTarget.vcExamId
                    )
                )
                startActivity(intent)
            }
        }
    }

    /**
     * The presenter has already changed the list the adapter holds, so this only redraws the total
     * label and the spinner entries.
     */
    override fun changePageList() {
        requireView().findViewById<TextView>(R.id.tv_total_page).text =
            AppMethods.getResString(R.string.total_page, mPresenter?.totalCount)
        spinnerAdapter.notifyDataSetChanged()
    }

    override fun refreshFilter(
        examTypeId: String?,
        examName: String?,
        userName: String?, officeId: String?
    ) {
        this.bizExamTypeId = examTypeId
        this.bizExamName = examName
        this.userName = userName
        this.officeId = officeId
        // hasFilter is true when any one of the four values is non-blank. For example, only
        // userName "a" shows the indicator, while all null or blank values hide it.
        val hasFilter =
            if (examTypeId.isNullOrBlank() && this.bizExamName.isNullOrBlank() && this.userName.isNullOrBlank() && this.officeId.isNullOrBlank()) {
                false
            } else {
                true
            }

        requireView().findViewById<ImageView>(R.id.iv_has_filter).visibility =
            if (hasFilter) View.VISIBLE
            else View.GONE
        // Unlike the spinner path, this call passes no page value. It sets conditionChange = true
        // so the presenter treats the request as a new filter.
        mPresenter?.getPsychometryResults(
            this.bizExamTypeId,
            this.bizExamName,
            userName,
            officeId,
            conditionChange = true
        )
    }
}
