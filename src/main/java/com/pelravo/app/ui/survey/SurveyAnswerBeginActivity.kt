/*
 * Runs one survey answering session. onCreate links a ViewPager2 of questions to a TabLayout of
 * numbered tabs, then asks RadioBeginPresenter for the questions. They arrive in beginAnswer and
 * are appended to the list the pager adapter already holds. Answers are stored in questionOption,
 * and MyPagerAdapter receives this same map. When an answer changes, the adapter calls
 * contentChange so that page's tab updates its done mark. Submitting needs a non-blank answer for
 * every question; after a successful send, the screen broadcasts a list refresh and closes.
 */
package com.pelravo.app.ui.survey

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.android.common.widgets.CommonIOSDialog
import com.android.utils.AppMethods
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelravo.app.R
import com.pelravo.app.bean.Answer
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.bean.QuestionItem
import com.pelravo.app.bean.RefreshExamList
import com.pelravo.app.ui.survey.presenter.RadioBeginPresenter
import com.pelravo.app.ui.survey.view.RadioBeginView
import org.greenrobot.eventbus.EventBus

class SurveyAnswerBeginActivity : BaseActivity<RadioBeginView, RadioBeginPresenter>(),
    RadioBeginView, MyPagerAdapter.OptionListener {
    /**
     * Answer text for each question, keyed by its title number as a Long, so question 3 is stored
     * under 3L. A blank value counts as unanswered.
     */
    private val questionOption = mutableMapOf<Long, String>()
    private val questionList = ArrayList<QuestionItem>()
    private val examDetail: ExamTarget by lazy {
        intent.getSerializableExtra("examDetail") as ExamTarget
    }

    override fun createPresenter(): RadioBeginPresenter = RadioBeginPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_answer_begin)
        findViewById<TextView>(R.id.base_tv_title).text =
            examDetail.bizExam?.vcName
        findViewById<ViewPager2>(
            R.id.view_pager
        ).adapter = MyPagerAdapter(questionList, questionOption, this@SurveyAnswerBeginActivity)
        // The mediator runs this for each page when attached, and again whenever the pager adapter
        // reports a data change. The tabs therefore appear once beginAnswer notifies the adapter.
        // Here the done mark depends only on whether the map holds an entry for that title number.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.view_pager)
        ) { tab, position ->
            run {
                val tabView = LayoutInflater.from(this@SurveyAnswerBeginActivity)
                    .inflate(com.pelravo.app.R.layout.layout_question_index_tab, null)
                val tvIndex = tabView.findViewById<TextView>(R.id.tv_index)
                val ivFinish = tabView.findViewById<ImageView>(R.id.iv_finish)
                val titleNum = questionList[position].question?.vcTitleNum!!
                tvIndex.text = "第${titleNum}题"
                if (questionOption[titleNum.toLong()] == null) {
                    ivFinish.isGone = true
                } else {
                    ivFinish.isVisible = true
                }
                tab.customView = tabView
            }
        }.attach()
        findViewById<Button>(R.id.btn_submit).debounceClick {
            //校验必答题是否都回答
            if (questionList.size > questionOption.size || questionOption.values.any { it.isBlank() }) {
                for ((index, item) in questionList.withIndex()) {
                    val num = questionList[index].question?.vcTitleNum!!
                    val answer = questionOption[num.toLong()]
                    if (answer == null || answer.isBlank()) {
                        AppMethods.showToast("请回答第${num}题")
                        findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(index, true)
                        return@debounceClick
                    }
                }
            } else {
                // This branch is reached only when the map has at least as many entries as there
                // are questions and none of them is blank. The answers are built in page order and
                // sent with the exam target id.
                val vcExamTargetId = examDetail.id!!
                val vcBindId = examDetail.vcBindId
                val vcUserId = examDetail.vcUserId
                val answerList = mutableListOf<Answer>()
                for (item in questionList) {
                    val question_id = item.question?.id
                    val question_key = item.question?.vcTitleNum!!
                    val question_option = questionOption[question_key.toLong()]!!
                    answerList.add(Answer(vcBindId, vcUserId, question_id, question_option))
                }
                mPresenter?.submitSurveyResultAnswer(answerList, vcExamTargetId)
            }
        }
        mPresenter?.getExamQuestions(examDetail.bizExam?.id!!)
    }

    /**
     * Appends to the list instead of replacing it, then notifies the adapter, which also makes the
     * attached mediator rebuild the tabs.
     */
    override fun beginAnswer(questionList: List<QuestionItem>) {
        this.questionList.addAll(questionList)
        findViewById<ViewPager2>(
            R.id.view_pager
        ).adapter?.notifyDataSetChanged()
    }

    override fun submitSuccess() {
        AppMethods.showToast("提交成功")
        EventBus.getDefault().post(RefreshExamList(true))
        this.finish()
    }

    /**
     * MyPagerAdapter calls this through OptionListener. It hides the tab's done mark when that
     * page's answer is missing or blank and shows it otherwise. It does nothing if the tab has no
     * custom view.
     */
    override fun contentChange(position: Int) {
        val titleNum = questionList[position].question?.vcTitleNum!!
        val ivFinish =
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)?.customView?.findViewById<ImageView>(
                R.id.iv_finish
            )
        if (questionOption[titleNum.toLong()] == null || questionOption[titleNum.toLong()]?.isBlank()!!) {
            ivFinish?.isGone = true
        } else {
            ivFinish?.isVisible = true
        }
    }

    /**
     * super is not called, so Back does not close the screen directly. Only the dialog's OK button
     * finishes it, while Cancel uses the listener's default handling.
     */
    override fun onBackPressed() {
        val dialog = CommonIOSDialog(this)
        dialog.setTitle("提示")
        dialog.setContentStr("您尚未提交普查结果，确定终止作答么？")
        dialog.setCancelStr("继续作答")
        dialog.setOkStr("结束普查")
        dialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
            override fun clickCommonCancel(dialog: Dialog) {
                super.clickCommonCancel(dialog)
            }

            override fun clickCommonOk(dialog: Dialog) {
                finish()
            }
        })
        dialog.show()
    }


}
