/*
 * Shows the finished result of one exam target. The ExamTarget from the launching intent supplies
 * the ids that onCreate passes to ResultPresenter. The presenter replies through the ResultView
 * callback showResultDetail, which fills the answerer fields and the question list.
 */
package com.pelravo.app.ui.survey

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.BaseActivity
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.bean.SurveyResult
import com.pelravo.app.ui.survey.adapter.ResultAdapter
import com.pelravo.app.ui.survey.presenter.ResultPresenter
import com.pelravo.app.ui.survey.view.ResultView

class ResultActivity : BaseActivity<ResultView, ResultPresenter>(), ResultView {
    /**
     * The lazy cast runs when onCreate first reads this property. A missing extra, or one of
     * another type, throws at that point.
     */
    private val examDetail: ExamTarget by lazy {
        intent.getSerializableExtra("examDetail") as ExamTarget
    }

    override fun createPresenter(): ResultPresenter = ResultPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_survey_report)
        findViewById<TextView>(R.id.base_tv_title).text = "普查结果"
        mPresenter?.getResultDetail(
            examDetail.id,
            examDetail.vcBindId,
            examDetail.vcUserId,
            examDetail.vcExamId
        )
        findViewById<TextView>(com.pelravo.app.R.id.tv_exam_name).text = examDetail.bizExam?.vcName
    }

    /**
     * Each call builds a new ResultAdapter and sets it on the list, so a repeated result replaces
     * the rows instead of adding to them. Null parts of the result leave the matching TextView
     * empty. Questions are added only when the result holds a list.
     */
    override fun showResultDetail(result: SurveyResult?) {
        findViewById<TextView>(com.pelravo.app.R.id.tv_answer_name).text = result?.user?.name
        findViewById<TextView>(com.pelravo.app.R.id.tv_answer_company).text =
            result?.user?.company?.name
        findViewById<TextView>(com.pelravo.app.R.id.tv_answer_office).text =
            result?.user?.office?.name
        findViewById<TextView>(com.pelravo.app.R.id.tv_span_time).text = result?.spanTime
        findViewById<TextView>(com.pelravo.app.R.id.tv_create_date).text =
            result?.bizScore?.createDate
        findViewById<RecyclerView>(com.pelravo.app.R.id.rv_result_list).setHasFixedSize(true)
        findViewById<RecyclerView>(
            com.pelravo.app.R.id.rv_result_list
        ).layoutManager = LinearLayoutManager(this)
        val resultAdapter = ResultAdapter(examDetail.bizExam?.vcAnswerType!!, this)
        result?.questions?.let { resultAdapter.addAll(it) }
        findViewById<RecyclerView>(
            com.pelravo.app.R.id.rv_result_list
        ).adapter = resultAdapter
    }
}
