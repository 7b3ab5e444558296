/*
 * Shows one completed survey's result: it reads the ExamTarget passed in the launching intent,
 * asks the presenter for result details by its ids, and fills the header text and question list
 * when the presenter calls back showResultDetail. The exam name is shown at once from the intent
 * extra, while respondent, timing and questions wait for that callback.
 */
package com.pelravo.app.ui.investigation

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.BaseActivity
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.bean.SurveyResult
import com.pelravo.app.ui.investigation.adapter.ResultAdapter
import com.pelravo.app.ui.investigation.presenter.ResultPresenter
import com.pelravo.app.ui.investigation.view.ResultView

class ResultActivity : BaseActivity<ResultView, ResultPresenter>(), ResultView {
	/**
	 * Resolved on first use in onCreate; the cast throws if the extra is missing or of another
	 * type.
	 */
	private val examDetail by lazy {
		intent.getSerializableExtra("examDetail") as ExamTarget
	}
	
	override fun createPresenter(): ResultPresenter {
		return ResultPresenter()
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_investigation_result)
		findViewById<TextView>(R.id.base_tv_title).text = "问卷结果"
		mPresenter?.getResultDetail(examDetail.id, examDetail.vcBindId, examDetail.vcUserId, examDetail.vcExamId)
		findViewById<TextView>(R.id.tv_exam_name).text = examDetail.bizExam?.vcName
	}
	
	override fun showResultDetail(result: SurveyResult?) {
		findViewById<TextView>(R.id.tv_answer_name).text = result?.user?.name
		findViewById<TextView>(R.id.tv_answer_company).text = result?.user?.company?.name
		findViewById<TextView>(R.id.tv_answer_office).text = result?.user?.office?.name
		findViewById<TextView>(R.id.tv_span_time).text = result?.spanTime
		findViewById<TextView>(R.id.tv_create_date).text = result?.bizScore?.createDate
		findViewById<RecyclerView>(R.id.rv_result_list).setHasFixedSize(true)
		findViewById<RecyclerView>(R.id.rv_result_list).layoutManager = LinearLayoutManager(this)
		val adapter = ResultAdapter(this)
		// A null result or question list still attaches an empty adapter.
		result?.questions?.let { adapter.addAll(it) }
		findViewById<RecyclerView>(R.id.rv_result_list).adapter = adapter
	}
}
