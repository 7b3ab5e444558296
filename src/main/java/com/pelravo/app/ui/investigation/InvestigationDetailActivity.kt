/*
 * Shows the name, creator, date and note of an ExamTarget passed in the intent. Tapping the begin
 * button starts ExamBeginActivity's investigation flow with that target, then closes this screen.
 */
package com.pelravo.app.ui.investigation

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.android.common.base.SimpleActivity
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.ui.exambegin.ExamBeginActivity

class InvestigationDetailActivity : SimpleActivity() {
    /**
     * Read on first access in onCreate, and the cast throws if the "examDetail" extra is missing
     * or is not an ExamTarget.
     */
    private val examDetail: ExamTarget by lazy {
        intent.getSerializableExtra("examDetail") as ExamTarget
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_investigation_detail)

        findViewById<TextView>(R.id.base_tv_title).text = "问卷调查详情"
        // The name and note come from the optional bizExam and the creator from the optional
        // createBy, so these fields show blank when either is null.
        findViewById<TextView>(R.id.tv_name).text = examDetail.bizExam?.vcName
        findViewById<TextView>(R.id.tv_create_by).text = examDetail.createBy?.name
        findViewById<TextView>(R.id.tv_create_date).text = examDetail.createDate
        findViewById<TextView>(R.id.tv_note).text = examDetail.bizExam?.vcNote

        val btnBegin: Button = findViewById(R.id.btn_begin)
        btnBegin.debounceClick {
            ExamBeginActivity.startInvestigation(examDetail,this)
            // Finishing here removes the detail screen from the back stack, so leaving the exam
            // does not return to it.
            finish()
        }
    }
}
