/*
 * Shows a psychometric report. The serialized PsychometryReport extra supplies the ids for the
 * presenter's request and the exam name. The presenter answers through showReportDetail, which
 * fills in the respondent's details and rebuilds the factor, explanation, suggestion and remark
 * tables. Because those tables are cleared before rows are added, refresh can repeat the request
 * and the rows are replaced rather than duplicated.
 */
package com.pelravo.app.ui.psychometry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TableLayout
import android.widget.TextView
import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.android.common.user.UserInfoManager
import com.pelravo.app.R
import com.pelravo.app.bean.PsyReport
import com.pelravo.app.bean.PsychometryReport
import com.pelravo.app.ui.psychometry.presenter.ReportPresenter
import com.pelravo.app.ui.psychometry.view.ReportView

class ReportActivity : BaseActivity<ReportView, ReportPresenter>(), ReportView {
    override fun createPresenter(): ReportPresenter {
        return ReportPresenter();
    }

    private val examDetail by lazy {
        (this.intent.getSerializableExtra("examDetail") as PsychometryReport)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psychometry_report)
        findViewById<TextView>(R.id.base_tv_title).text = "测评报告"
        // The request is sent before the exam name is set. Its result arrives later through
        // showReportDetail, not as a return value.
        mPresenter?.getReportDetail(examDetail.examTargetId, examDetail.vcBindId, examDetail.vcUserId, examDetail.vcExamId)
        findViewById<TextView>(R.id.tv_exam_name).text = examDetail.examName

    }

    /**
     * Sends the same four ids as onCreate, so the whole report is redrawn from fresh data.
     */
    fun refresh() {
        mPresenter?.getReportDetail(examDetail.examTargetId, examDetail.vcBindId, examDetail.vcUserId, examDetail.vcExamId)
    }


    override fun showReportDetail(report: PsyReport?) {
        // The roles list may be null; comparing with true treats that case as "not a master".
        if (UserInfoManager.roles?.contains("master") == true) {
            findViewById<Button>(R.id.btn_add_comment).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_add_comment).debounceClick {
                // The !! throws if examTargetId is null at click time.
                AddCommentDialog(examDetail.examTargetId!!).show(supportFragmentManager, "addComment")
            }
        }

        findViewById<TextView>(R.id.tv_answer_name).text = report?.user?.name
        findViewById<TextView>(R.id.tv_answer_company).text = report?.user?.company?.name
        findViewById<TextView>(R.id.tv_answer_office).text = report?.user?.office?.name
        findViewById<TextView>(R.id.tv_span_time).text = report?.spanTime
        findViewById<TextView>(R.id.tv_create_date).text = report?.bizScore?.createDate
        // If the score list is null, the three tables keep whatever rows they already had.
        report?.bizUserFactorScoreList?.let { scoreList ->
            findViewById<TableLayout>(R.id.tl_factor).removeAllViews()
            findViewById<TableLayout>(R.id.tl_explan).removeAllViews()
            findViewById<TableLayout>(R.id.tl_suggest).removeAllViews()
            // Each score adds one row to each of the three tables in the same order, so three
            // factors give three aligned rows per table.
            scoreList.forEach {
                // Passing the table with false lets it supply layout params without attaching the
                // row; the row is attached by the explicit addView below.
                val element = LayoutInflater.from(this).inflate(
                    R.layout.layout_psychometry_factor_table_row,
                    findViewById(R.id.tl_factor),
                    false
                )
                element.findViewById<TextView>(R.id.tv_factor_name).text = it.bizFactor?.vcName
                // A factor without a number shows a fixed placeholder text instead of a blank.
                element.findViewById<TextView>(R.id.tv_factor_num).text = it.bizFactor?.vcNum ?: "无"
                element.findViewById<TextView>(R.id.tv_factor_score).text = it.flScore
                findViewById<TableLayout>(R.id.tl_factor).addView(element)


                val explanElement = LayoutInflater.from(this).inflate(
                    R.layout.layout_psychometry_explan_table_row,
                    findViewById(R.id.tl_explan),
                    false
                )
                explanElement.findViewById<TextView>(R.id.tv_factor_name).text = it.bizFactor?.vcName
                explanElement.findViewById<TextView>(R.id.tv_factor_explan).text = it.resultExplan ?: "暂无解释"
                findViewById<TableLayout>(R.id.tl_explan).addView(explanElement)

                val suggestElement = LayoutInflater.from(this).inflate(
                    R.layout.layout_psychometry_suggest_table_row,
                    findViewById(R.id.tl_suggest),
                    false
                )
                suggestElement.findViewById<TextView>(R.id.tv_factor_name).text = it.bizFactor?.vcName
                suggestElement.findViewById<TextView>(R.id.tv_factor_suggest).text = it.resultSuggest ?: "暂无意见"
                findViewById<TableLayout>(R.id.tl_suggest).addView(suggestElement)

            }
        }

        // A null or empty remark list leaves the existing remark rows in place.
        if (!report?.remarkList.isNullOrEmpty()) {
            // keep the header row, drop the previous remark rows
            findViewById<TableLayout>(R.id.tl_remarks).removeViewsInLayout(1, findViewById<TableLayout>(R.id.tl_remarks).childCount - 1)
            report?.remarkList?.forEach {
                val remarkElement = LayoutInflater.from(this).inflate(
                    R.layout.layout_psychometry_remark_table_row,
                    findViewById(R.id.tl_remarks),
                    false
                )
                remarkElement.findViewById<TextView>(R.id.tv_counselor_name).text = it.createBy?.name
                // Remarks without text show a placeholder, while a missing author leaves the name
                // blank.
                remarkElement.findViewById<TextView>(R.id.tv_counselor_remarks).text = it.remarks ?: "无评价"
                findViewById<TableLayout>(R.id.tl_remarks).addView(remarkElement)
            }
        }

    }
}
