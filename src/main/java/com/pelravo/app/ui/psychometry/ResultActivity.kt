/*
 * Shows the result of one completed assessment. The ExamTarget passed in the launching intent
 * supplies the ids sent to ResultPresenter on creation. The ResultView callback showResultDetail
 * then binds the respondent, timing and answered questions into the layout.
 */
package com.pelravo.app.ui.psychometry

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.common.base.BaseActivity
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.ui.investigation.adapter.ResultAdapter
import com.pelravo.app.ui.investigation.presenter.ResultPresenter
import com.pelravo.app.ui.investigation.view.ResultView
import com.pelravo.app.bean.SurveyResult

/**
 * 描述：测评结果
 */
class ResultActivity : BaseActivity<ResultView, ResultPresenter>(), ResultView {
    /**
     * Read from the "examDetail" intent extra on first access. The cast to a non-null ExamTarget
     * makes that access throw if the extra is missing, so the activity must be started with it.
     */
    private val examDetail by lazy {
        intent?.getSerializableExtra("examDetail") as ExamTarget
    }


    override fun createPresenter() = ResultPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psychometry_result)
        findViewById<TextView>(R.id.base_tv_title).text = "测评结果"
        mPresenter?.getResultDetail(
            examDetail.id,
            examDetail.vcBindId,
            examDetail.vcUserId,
            examDetail.vcExamId
        )

        findViewById<TextView>(R.id.tv_exam_name).text = examDetail.bizExam?.vcName
    }

    /**
     * A null result, or any null link in a chain such as user.company, leaves the matching
     * TextView with null text. Each call installs a fresh ResultAdapter.
     */
    override fun showResultDetail(result: SurveyResult?) {
        findViewById<TextView>(R.id.tv_answer_name).text = result?.user?.name
        findViewById<TextView>(R.id.tv_answer_company).text = result?.user?.company?.name
        findViewById<TextView>(R.id.tv_answer_office).text = result?.user?.office?.name
        findViewById<TextView>(R.id.tv_span_time).text = result?.spanTime
        findViewById<TextView>(R.id.tv_create_date).text = result?.bizScore?.createDate
        findViewById<RecyclerView>(R.id.rv_result_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_result_list).layoutManager = LinearLayoutManager(this)

        val adapter = ResultAdapter(this)
        result?.questions?.let { adapter.addAll(it) }
        findViewById<RecyclerView>(R.id.rv_result_list).adapter = adapter
    }
}
