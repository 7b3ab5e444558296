/*
 * Fetches exam records for a numbered pager, 30 at a time, and keeps the page list the view binds
 * to in step with the server's page count. A call is dropped unless the filters changed or the
 * page is new and in range. On success the page list is rebuilt when needed, and then the records
 * are shown. getPsychometryTypes separately caches the selectable exam types.
 */
package com.pelravo.app.ui.result.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamList
import com.pelravo.app.bean.ExamType
import com.pelravo.app.bean.PsychometryTypes
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.result.view.ResultView

class ResultPresenter : MvpPresenter<ResultView>() {

    /**
     * -1 means nothing has loaded yet, which forces a page-list rebuild on the first success.
     */
    private var currentPage=-1//当前页码
    private var pageSize=30//当前页数量
    var pageTotal=1//总页数

    var totalCount:Int=0//记录总数

    val pageList= arrayListOf<Int>(1)//页码列表

    var examTypes:List<ExamType>?=null

    fun getPsychometryResults(bizExamTypeId:String?,bizExamName:String?,
                              userName:String?,officeId:String?,pageNum:Int=currentPage,
                              conditionChange:Boolean=false){
        // With pageTotal 5 and page 2 shown, requests for 2, 6 or -1 are dropped. The default
        // pageNum equals currentPage, so a call using it fetches only when conditionChange is
        // true.
        if(!conditionChange&&(pageNum<0||pageNum==currentPage||pageNum>pageTotal)){
            return
        }
        AppApi.service.getExamRecordList(
            "0",
            pageNum, pageSize,bizExamTypeId,
            bizExamName = bizExamName,
            userName = userName,
            officeId = officeId
        ).request(this, object : CommonObserver<ExamList>() {
                override fun onSuccess(response: ExamList?) {

                    if(pageTotal!=response?.pages||currentPage==-1||conditionChange) {
                        pageTotal = response?.pages ?: 0
                        totalCount=response?.total ?: 0
                        pageList.clear()
                        for (page in 1..pageTotal) {
                            pageList.add(page)
                        }
                        view?.changePageList()
                    }

                    currentPage=pageNum
                    view?.showPsychometryList(response?.list)
                }
            }
        )
    }

    /**
     * 获取可选的量表类型
     */
    fun getPsychometryTypes(){
        AppApi.service.getPsychometryExamType().requestNoLoading(this,object :CommonObserver<PsychometryTypes>(){
            override fun onSuccess(response: PsychometryTypes?) {
                if(response!=null){
                    examTypes=response.list
                }
            }
        })
    }
}
