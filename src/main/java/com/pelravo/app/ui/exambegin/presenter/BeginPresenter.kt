/*
 * Loads an exam's questions and submits exam or survey answers, reporting results to the attached
 * BeginView. The startTime captured when questions load is sent with either submission, so
 * getExamQuestions must succeed first or 0 is sent.
 */
package com.pelravo.app.ui.exambegin.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.BaseItem
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.pelravo.app.bean.QuestionItem
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.exambegin.view.BeginView

class BeginPresenter : MvpPresenter<BeginView>() {

    var startTime:Long=0L

    fun getExamQuestions(examId: String) {
        AppApi.service.getExamQuestions(examId).request(
            this, object : CommonObserver<List<QuestionItem>>(){
                override fun onSuccess(response: List<QuestionItem>?) {
                    // A null response leaves startTime unchanged and the view is not told.
                    if (response!=null){
                        // Takes the start time from the first question; an empty list or a null
                        // timestamp leaves it 0.
                        startTime= response.firstOrNull()?.timestamp ?: 0L
                        // With no view attached, the loaded questions are dropped.
                        view?.beginAnswer(response)
                    }
                }
            }
        )
    }

    fun submitExamAnswer(vcContent: String, vcExamTargetId: String) {
        AppApi.service.submitExamAnswer(vcContent,vcExamTargetId,startTime).request(
            this, object : CommonObserver<BaseItem>(){
                override fun onSuccess(response: BaseItem?) {
                    // Success is reported whatever the response body holds, including null.
                    view?.submitSuccess()
                }
            }
        )
    }

    fun submitSurveyAnswer(vcContent: String, vcExamTargetId: String) {
        // Same flow as submitExamAnswer, but sent to the survey radio endpoint.
        AppApi.service.submitSurveyRadioResult(vcContent,vcExamTargetId,startTime).request(
            this, object : CommonObserver<BaseItem>(){
                override fun onSuccess(response: BaseItem?) {
                    view?.submitSuccess()
                }
            }
        )
    }

}
