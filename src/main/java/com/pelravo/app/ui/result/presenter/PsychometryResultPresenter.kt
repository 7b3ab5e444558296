package com.pelravo.app.ui.result.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamList
import com.pelravo.app.bean.ExamType
import com.pelravo.app.bean.PsychometryTypes
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.result.view.PsychometryResultView

class PsychometryResultPresenter : MvpPresenter<PsychometryResultView>() {

    /**
     * -1 means nothing has been loaded yet, so the first valid page request always goes through.
     */
    private var currentPage=-1//当前页码
    private var pageSize=30//当前页数量
    private var pageTotal=1//总页数

    var totalCount:Int=0//记录总数

    val pageList= arrayListOf<Int>(1)//页码列表

    var examTypes:List<ExamType>?=null

    fun getPsychometryResults(bizExamTypeId:String?,bizExamName:String?,userName:String?,officeId:String?,pageNum:Int=currentPage,conditionChange:Boolean=false){
        // Skips negative pages, pages past the known total and a repeat of the page already shown,
        // unless the filters changed.
        if(conditionChange||pageNum>=0&&pageNum!=currentPage&&pageNum<=pageTotal) {
            AppApi.service.getExamRecordList(
                "0",
                pageNum, pageSize,bizExamTypeId,
                bizExamName = bizExamName,
                userName = userName,
                officeId = officeId
            ).request(this, object : CommonObserver<ExamList>() {
                    override fun onSuccess(response: ExamList?) {

                        // The page list and totalCount are rebuilt on the first load and when the
                        // total page count or the filters change. For example 5 pages gives the
                        // list 1 to 5, and 0 pages leaves it empty.
                        if(pageTotal!=response?.pages||currentPage==-1||conditionChange) {
                            pageTotal = response?.pages ?: 0
                            totalCount=response?.total ?: 0
                            pageList.clear()
                            for (page in 1..pageTotal) {
                                pageList.add(page)
                            }
                            view?.changePageList()
                        }

                        // Recorded only on success, so a failed page can be requested again.
                        currentPage=pageNum
                        view?.showPsychometryList(response?.list)
                    }
                }
            )
        }
    }

    /**
     * 获取可选的量表类型
     */
    fun getPsychometryTypes(){
        AppApi.service.getPsychometryExamType().requestNoLoading(this,object :CommonObserver<PsychometryTypes>(){
            override fun onSuccess(response: PsychometryTypes?) {
                // A null response keeps the earlier type list.
                if(response!=null){
                    examTypes=response.list
                }
            }
        })
    }
}
