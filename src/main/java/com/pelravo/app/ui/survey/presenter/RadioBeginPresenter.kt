/*
 * Loads an exam's questions and submits survey answers. getExamQuestions keeps the first
 * question's timestamp as startTime before passing the list to the view. submitSurveyResultAnswer
 * sends that startTime with the answers, so the questions must load first or the submission
 * carries 0.
 */
package com.pelravo.app.ui.survey.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.BaseItem
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.google.gson.Gson
import com.pelravo.app.bean.Answer
import com.pelravo.app.bean.QuestionItem
import com.pelravo.app.bean.SurveyAnswerResult
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.survey.view.RadioBeginView
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class RadioBeginPresenter : MvpPresenter<RadioBeginView>() {

    var startTime = 0L

    fun getExamQuestions(examId: String){
        AppApi.service.getExamQuestions(examId).request(this,object : CommonObserver<List<QuestionItem>>(){
            override fun onSuccess(response: List<QuestionItem>?) {
                response?.let {
                    startTime = it[0]?.timestamp!!
                    view?.beginAnswer(it)
                }
            }
        })
    }

    fun submitSurveyResultAnswer(answers: List<Answer>,vcExamTargetId: String){
        // Gson turns the result into JSON, posted as an application/json UTF-8 body; the view
        // hears back only on success.
        val res = Gson().toJson(SurveyAnswerResult(bizAnswers = answers,vcExamTargetId = vcExamTargetId, dtStartTime = startTime))
        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),res)
        AppApi.service.submitSurveyAnswer(body).request(this,object : CommonObserver<BaseItem>(){
            override fun onSuccess(response: BaseItem?) {
                view?.submitSuccess()
            }
        })
    }
}
