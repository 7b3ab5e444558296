/*
 * Shows the details of one exam target that arrives as the serialized "examDetail" extra, copying
 * its nested fields into text views. The begin button hands that same object to ExamBeginActivity
 * and closes this screen.
 */
package com.pelravo.app.ui.psychometry

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.android.common.base.SimpleActivity
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.ui.exambegin.ExamBeginActivity

class PsychometryDetailActivity : SimpleActivity() {

    /**
     * Read lazily on first use in onCreate. The cast throws if the extra is missing or holds
     * another type.
     */
    private val examDetail by lazy {
        (this.intent.getSerializableExtra("examDetail") as ExamTarget)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psychometry_detail)
        findViewById<TextView>(R.id.base_tv_title).text = "心理测评详情"
        // The nested fields are nullable, so a missing part leaves its view blank instead of
        // failing.
        findViewById<TextView>(R.id.tv_name).text = examDetail.bizExam?.vcName
        findViewById<TextView>(R.id.tv_type).text = examDetail.bizExamType?.vcName
        findViewById<TextView>(R.id.tv_create_by).text = examDetail.createBy?.name
        findViewById<TextView>(R.id.tv_create_date).text = examDetail.createDate
        findViewById<TextView>(R.id.tv_note).text = examDetail.bizExam?.vcNote
        findViewById<TextView>(R.id.tv_notice).text = examDetail.bizExam?.vcNotice
        findViewById<Button>(R.id.btn_begin).debounceClick {
            //开始考试
            ExamBeginActivity.startPsychometry(examDetail, this)
            // Finishing here means going back from the exam does not return to this detail screen.
            finish()
        }
    }

}
