/*
 * Runs one timed answering session for a psychometric test, questionnaire or survey, opened
 * through the companion start helpers. The exam target and type arrive as intent extras. onCreate
 * binds a ViewPager2 and a tab strip to a shared question list and answer map, then asks the
 * presenter for questions. The presenter's beginAnswer call fills the list and starts a one-second
 * clock, while optionChange refreshes tab markers and moves to the next page. The submit button
 * checks that every question has an answer, encodes the choices and sends them through the
 * presenter call that matches the exam type.
 */
package com.pelravo.app.ui.exambegin

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.android.common.widgets.CommonIOSDialog
import com.android.utils.AppInfo
import com.android.utils.AppMethods
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelravo.app.R
import com.pelravo.app.bean.ExamTarget
import com.pelravo.app.bean.QuestionItem
import com.pelravo.app.bean.RefreshExamList
import com.pelravo.app.ui.exambegin.adapter.MyPagerAdapter
import com.pelravo.app.ui.exambegin.presenter.BeginPresenter
import com.pelravo.app.ui.exambegin.view.BeginView
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

class ExamBeginActivity : BaseActivity<BeginView, BeginPresenter>(), BeginView, MyPagerAdapter.OptionListener {
    companion object {

        /**
         * These are the type codes carried in the examType extra. PSY and INV share one submit
         * call, and SUR uses the survey call.
         */
        private const val EXAM_TYPE_PSY = 0
        private const val EXAM_TYPE_INV = 1
        private const val EXAM_TYPE_SUR = 2

        /**
         * The three start helpers differ only in the type code they put next to the serialized
         * exam target.
         */
        fun startPsychometry(examTarget: ExamTarget, context: Context) {
            context.startActivity(Intent(context, ExamBeginActivity::class.java).apply {
                putExtra("examDetail", examTarget)
                putExtra("examType", EXAM_TYPE_PSY)
            })
        }

        fun startInvestigation(examTarget: ExamTarget, context: Context) {
            context.startActivity(Intent(context, ExamBeginActivity::class.java).apply {
                putExtra("examDetail", examTarget)
                putExtra("examType", EXAM_TYPE_INV)
            })
        }

        fun startSurvey(examTarget: ExamTarget, context: Context) {
            context.startActivity(Intent(context, ExamBeginActivity::class.java).apply {
                putExtra("examDetail", examTarget)
                putExtra("examType", EXAM_TYPE_SUR)
            })
        }
    }

    lateinit var clock: TextView
    /**
     * Counts the seconds since the questions arrived; it is incremented on the Timer thread and
     * read by the posted display task.
     */
    var totalTime = 0

    override fun createPresenter(): BeginPresenter = BeginPresenter()

    /**
     * Maps a question's title number, as a Long, to the index of the chosen option in that
     * question's options. The same map instance goes to the pager adapter, and a question counts
     * as answered exactly when its key is present.
     */
    private val questionOption = mutableMapOf<Long, Int>()
    private val questionList = ArrayList<QuestionItem>()
    private val examDetail: ExamTarget by lazy { intent.getSerializableExtra("examDetail") as ExamTarget }
    /**
     * This is -1 when the extra is missing, which matches no type code, so submit sends nothing
     * and the back dialog uses the survey wording.
     */
    private val examType: Int by lazy { intent.getIntExtra("examType", -1) }
    /**
     * There is one timer per activity; it is cancelled in onDestroy and cannot be scheduled again
     * after that.
     */
    private val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_answer_begin)
        findViewById<TextView>(R.id.base_tv_title).text = examDetail.bizExam?.vcName
        clock = findViewById<TextView>(R.id.base_tv_right)
        // 初始化viewpager2
        findViewById<ViewPager2>(R.id.view_pager).adapter = MyPagerAdapter(questionList, questionOption, this)

        // 初始化tabLayout
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.view_pager)) { tab, position ->
            val tabView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_question_index_tab, null)
            val tvIndex = tabView.findViewById<TextView>(R.id.tv_index)
            val ivFinish = tabView.findViewById<ImageView>(R.id.iv_finish)
            // Runs for each tab whenever the mediator rebuilds its tabs, including after
            // beginAnswer notifies the adapter, so each marker reflects the answers present at
            // that moment.
            questionList[position].question?.vcTitleNum!!.let {
                tvIndex.text = "第${it}题"
                if (questionOption[it.toLong()] != null) {
                    ivFinish.visibility = View.VISIBLE
                } else {
                    ivFinish.visibility = View.GONE
                }
                tab.customView = tabView
            }

        }.attach()
        // 提交答案
        findViewById<Button>(R.id.btn_submit).debounceClick { _ ->
            if (questionList.size > questionOption.size) {
                // Stops at the first question whose title number has no entry, names it in a toast
                // and scrolls the pager to it, so each click gives at most one prompt.
                for ((index, question) in questionList.withIndex()) {
                    question.question?.vcTitleNum!!.let { num ->
                        if (questionOption[num.toLong()] == null) {
                            AppMethods.showToast("请回答第${num}题")
                            findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(index, true)
                            return@debounceClick
                        }
                    }
                }
            } else {
                // Submission uses the target's own id, while loading the questions used the id of
                // the nested exam.
                val id = examDetail.id!!
                // Encodes each answer as number@code; in list order, e.g. questions 1 and 2 with
                // chosen indexes 0 and 2 give 1@(code of option 0);2@(code of option 2);.
                var params = StringBuilder()
                questionList.forEach { question ->
                    question.question?.vcTitleNum!!.let { num ->
                        val selectIndex = questionOption[num.toLong()]!!
                        params.append("$num@${question.options!![selectIndex].vcCode};")
                    }
                }
                // PSY and INV go to submitExamAnswer and SUR goes to submitSurveyAnswer; any other
                // type value sends nothing.
                when (examType) {
                    EXAM_TYPE_PSY, EXAM_TYPE_INV -> {
                        mPresenter?.submitExamAnswer(params.toString(), id)
                    }
                    EXAM_TYPE_SUR -> {
                        mPresenter?.submitSurveyAnswer(params.toString(), id)
                    }
                }
            }

        }
        // Loading starts only after the pager and tabs are bound, so beginAnswer can fill the
        // shared list and refresh both.
        mPresenter?.getExamQuestions(examDetail.bizExam?.id!!)
    }

    override fun beginAnswer(questionList: List<QuestionItem>) {
        this.questionList.addAll(questionList)
        findViewById<ViewPager2>(R.id.view_pager).adapter?.notifyDataSetChanged()
        // 开始计时
        clock.visibility = View.VISIBLE
        // With a delay of 0 the first tick runs at once, then one runs every 1000 ms. The
        // TimerTask runs off the main thread, so it only changes the counter there and posts the
        // text update through AppInfo.UIHandler.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                totalTime++
                AppInfo.UIHandler.post {
                    clock.text = getClockText()
                }
            }
        }, 0L, 1000L)
    }

    override fun submitSuccess() {
        AppMethods.showToast("提交成功")
        // Posts a RefreshExamList event so subscribers can reload their exam list as this screen
        // closes.
        EventBus.getDefault().post(RefreshExamList(true))
        finish()
    }

    /**
     * The adapter calls this with the page whose option changed; only that tab's finished marker
     * is updated, without rebuilding the tabs.
     */
    override fun optionChange(position: Int) {
        val ivFinish = findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)?.customView?.findViewById<ImageView>(R.id.iv_finish)
        questionList[position].question?.vcTitleNum!!.let {
            if (questionOption[it.toLong()] != null) {
                ivFinish?.visibility = View.VISIBLE
            } else {
                ivFinish?.visibility = View.GONE
            }
        }
        //延迟200ms后自动跳转下一页
        findViewById<ViewPager2>(R.id.view_pager).postDelayed({
            // Moves forward 200 ms later; ViewPager2 clamps the index, so on the last page the
            // pager stays where it is.
            findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(position + 1, true)
        }, 200)
    }

    /**
     * The dialog texts choose their wording by exam type. Any type other than PSY and INV,
     * including a missing -1, gets the survey wording, and cancelStr only tells PSY apart from the
     * rest.
     */
    private val backHint: String  by lazy {
        when (examType) {
            EXAM_TYPE_PSY -> "您尚未提交测评结果，确定终止测评么？"
            EXAM_TYPE_INV -> "您尚未提交问卷结果，确定终止问卷调查么？"
            else -> "您尚未提交普查结果，确定终止普查么？"
        }
    }
    private val okStr: String  by lazy {
        when (examType) {
            EXAM_TYPE_PSY -> "结束测评"
            EXAM_TYPE_INV -> "结束问卷"
            else -> "结束普查"
        }
    }
    private val cancelStr : String by lazy {
        when (examType) {
            EXAM_TYPE_PSY -> "继续测评"
            else -> "继续作答"
        }
    }
    /**
     * Replaces the default back action with a confirmation, and the activity finishes only when
     * the dialog's OK is clicked.
     */
    override fun onBackPressed() {
        CommonIOSDialog(this).apply {
            setTitle("提示")
            setContentStr(backHint)
            setCancelStr(cancelStr)
            setOkStr(okStr)
            setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                override fun clickCommonOk(dialog: Dialog) {
                   finish()
                }
            })
        }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the tick task so it no longer posts clock updates once the activity is destroyed.
        timer.cancel()
    }

    /**
     * Formats totalTime as zero-padded minutes:seconds, e.g. 125 splits into 2 and 5 and gives
     * 02:05. Minutes are not capped, so 6000 seconds gives 100:00.
     */
    fun getClockText(): String {
        var minutes = totalTime / 60
        var seconds = totalTime % 60
        var s = ""
        s += if (minutes < 10) {
            "0$minutes"
        } else {
            "$minutes"
        }
        s += ":"
        s += if (seconds < 10) {
            "0$seconds"
        } else {
            "$seconds"
        }
        return s
    }
}
