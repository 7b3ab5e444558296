/*
 * Lists psychometry results as table rows, one page at a time, filtered by exam type, exam name,
 * user name and office. A presenter owns the page list, the total count and the exam types. The
 * page spinner's adapter wraps that page list directly, so when the presenter reports a change,
 * notifying the adapter is enough. Picking a page or applying filters asks the presenter for
 * results, which come back through showPsychometryList. The four filter fields are the shared
 * state that both result requests read.
 */
package com.pelravo.app.ui.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.widget.NestedScrollView
import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.android.utils.AppMethods
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.bean.PsychometryReport
import com.pelravo.app.ui.psychometry.ReportActivity
import com.pelravo.app.ui.result.popup.PsychometryFilterPopup
import com.pelravo.app.ui.result.presenter.PsychometryResultPresenter
import com.pelravo.app.ui.result.view.PsychometryResultView

class PsychometryResultActivity2: BaseActivity<PsychometryResultView, PsychometryResultPresenter>(), PsychometryResultView, PsychometryFilterPopup.FilterChangeListener {

    /**
     * Current filter values, set only by refreshFilter and sent with every results request.
     */
    private var bizExamTypeId: String? = null
    private var bizExamName: String? = null
    private var userName: String? = null
    private var officeId: String? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PsychometryResultActivity2::class.java))
        }
    }

    override fun createPresenter(): PsychometryResultPresenter {
        return PsychometryResultPresenter()
    }

    /**
     * Built on first use with whatever exam types the presenter holds at that moment; later reads
     * reuse the same popup.
     */
    private val filterPopup by lazy { PsychometryFilterPopup(this, mPresenter?.examTypes, this) }
    /**
     * ArrayAdapter keeps the list reference it is given, so this wraps the presenter's own page
     * list. The !! means the presenter and its list must exist when onCreate first touches this
     * adapter.
     */
    private val spinnerAdapter by lazy { ArrayAdapter(this, R.layout.item_spinner_page_item, mPresenter?.pageList!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psychometry_result_list)
        findViewById<TextView>(R.id.base_tv_title).text = "心理测评结果"
        findViewById<ImageView>(R.id.base_iv_right).debounceClick {
            // 初始化筛选器
            initFilterPopupWindow()
        }
        findViewById<AppCompatSpinner>(R.id.acs_page).gravity = Gravity.CENTER_HORIZONTAL
        findViewById<AppCompatSpinner>(R.id.acs_page).setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AppMethods.showToast("选中了第" + position + "条")
                // Loads the page whose value sits at the chosen position in the presenter's page
                // list, using the current filters.
                mPresenter?.getPsychometryResults(bizExamTypeId, bizExamName, userName, officeId, mPresenter?.pageList!![position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
        // Shows the total known before any load; changePageList rewrites it once the presenter has
        // new counts.
        findViewById<TextView>(R.id.tv_total_page).text = AppMethods.getResString(R.string.total_page, mPresenter?.totalCount)

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<AppCompatSpinner>(R.id.acs_page).adapter = spinnerAdapter

        findViewById<TextView>(R.id.tv_left_page).debounceClick {
            // Neither arrow moves past the first or the last page.
            if (findViewById<AppCompatSpinner>(R.id.acs_page).selectedItemPosition > 0)
                findViewById<AppCompatSpinner>(R.id.acs_page).setSelection(findViewById<AppCompatSpinner>(R.id.acs_page).selectedItemPosition - 1)
        }
        findViewById<TextView>(R.id.tv_right_page).debounceClick {
            if (findViewById<AppCompatSpinner>(R.id.acs_page).selectedItemPosition < findViewById<AppCompatSpinner>(R.id.acs_page).count - 1)
                findViewById<AppCompatSpinner>(R.id.acs_page).setSelection(findViewById<AppCompatSpinner>(R.id.acs_page).selectedItemPosition + 1)
        }

        mPresenter?.getPsychometryTypes()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with RESULT_OK is handled. The chosen office is handed to the
        // popup, and if the popup has not been shown yet, this call creates it.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val officeId = data?.getStringExtra("officeId")
            val officeName = data?.getStringExtra("officeName")
            filterPopup.setOfficeName(officeName, officeId)
        }
    }

    /**
     * 初始化筛选器
     */
    private fun initFilterPopupWindow() {
        // The popup is opened with the current exam type, exam name and user name. The office is
        // not passed here; it arrives only through setOfficeName.
        filterPopup.show(bizExamTypeId, bizExamName, userName, findViewById<NestedScrollView>(R.id.nsv_list))
    }

    override fun showPsychometryList(data: List<ExamTarget>?) {
        // 先移除除第一行外的全部行
        findViewById<TableLayout>(R.id.tl_result).removeViewsInLayout(1, findViewById<TableLayout>(R.id.tl_result).childCount - 1)
        // Null and empty lists both end with the header plus one placeholder row.
        if (data.isNullOrEmpty()) {
            // 填充空行
            findViewById<TableLayout>(R.id.tl_result).addView(
                LayoutInflater.from(this).inflate(R.layout.layout_psychometry_result_empty_row, findViewById<TableLayout>(R.id.tl_result), false))
            return
        }
        data.forEach { item ->
            val rowView = LayoutInflater.from(this).inflate(R.layout.layout_psychometry_result_table_row, findViewById<TableLayout>(R.id.tl_result), false).apply {
                // 答卷人名称
                findViewById<TextView>(R.id.tv_answer_name).text = item.answerUser?.name
                // 考试名称
                val examName = item.bizExam?.vcName
                findViewById<TextView>(R.id.tv_exam_name).text = examName
                // 完成时间
                findViewById<TextView>(R.id.tv_create_date).text = item.finishDate
                // 考试类型
                val examType = item.bizExamType?.vcName
                findViewById<TextView>(R.id.tv_exam_type).text = examType
                // 点击跳转到测评报告页
                debounceClick {
                    // Inside this apply, this is the Intent, so startActivity receives it and runs
                    // on the activity.
                    Intent(this@PsychometryResultActivity2, ReportActivity::class.java).apply {
                        // The report page is given the exam name plus the user, bind, target and
                        // exam ids taken from this row's item.
                        putExtra("examDetail", PsychometryReport(examName = examName, vcUserId = item.vcUserId, vcBindId = item.vcBindId, examTargetId = item.id, vcExamId = item.vcExamId))
                        startActivity(this)
                    }
                }
            }
            findViewById<TableLayout>(R.id.tl_result).addView(rowView)
        }
    }

    override fun changePageList() {
        // After the presenter's total and page list change, the total label is refreshed. Because
        // the adapter holds the same list, notifying it is enough to refresh the spinner.
        findViewById<TextView>(R.id.tv_total_page).text = AppMethods.getResString(R.string.total_page, mPresenter?.totalCount)
        spinnerAdapter.notifyDataSetChanged()
    }


    override fun refreshFilter(examTypeId: String?, examName: String?, userName: String?, officeId: String?) {
        this.bizExamTypeId = examTypeId
        this.bizExamName = examName
        this.userName = userName
        this.officeId = officeId

        // The filter marker hides only when all four values are null or blank. For example, a user
        // name of " " alone still hides it, while any non-blank office id shows it.
        if (bizExamTypeId.isNullOrBlank() && bizExamName.isNullOrBlank()
            && this.userName.isNullOrBlank() && this.officeId.isNullOrBlank()) {
            findViewById<ImageView>(R.id.iv_has_filter).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_has_filter).visibility = View.VISIBLE
        }

        // The current page again, under the new filters.
        mPresenter?.getPsychometryResults(bizExamTypeId, bizExamName, this.userName, officeId, conditionChange = true)
    }
}
