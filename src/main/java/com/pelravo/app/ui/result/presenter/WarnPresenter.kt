/*
 * Loads the warning list by page number, 30 rows per page, and keeps pageList as the page numbers
 * 1 to pageTotal. When that list is rebuilt, the view gets changePageList before the rows. Exam
 * types are loaded separately into examTypes.
 */
package com.pelravo.app.ui.result.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.android.common.ktextensions.requestNoLoading
import com.pelravo.app.bean.ExamType
import com.pelravo.app.bean.PsychometryTypes
import com.pelravo.app.bean.WarnList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.result.view.WarnView

class WarnPresenter : MvpPresenter<WarnView>() {
    var examTypes: List<ExamType>? = null
    var totalCount = 0
    val pageList = arrayListOf(1)

    private var currentPage = -1
    private var pageSize = 30
    var pageTotal = 1

    /**
     * 获取指定页的预警列表；条件未变化时，无效页或当前页不会重复请求
     */
    fun getPsychometryWarn(
        bizExamTypeId: String?,
        bizExamName: String?,
        userName: String?,
        officeId: String?,
        pageNum: Int = currentPage,
        conditionChange: Boolean = false
    ) {
        // Unless conditions changed, a negative page, the page already shown or a page past
        // pageTotal is skipped. With pageTotal 5 and page 2 shown, 2 and 6 return at once and 3 is
        // requested. Because pageNum defaults to currentPage, a call without a page only proceeds
        // when conditionChange is true.
        if (!conditionChange && (pageNum < 0 || pageNum == currentPage || pageNum > pageTotal)) return
        AppApi.service.getExamWarnList(
            pageNum,
            pageSize,
            bizExamTypeId,
            bizExamName,
            userName,
            officeId
        ).request(this, object : CommonObserver<WarnList>() {
            override fun onSuccess(response: WarnList?) {
                // The list is rebuilt on first load (currentPage -1), on a new page count or after
                // a condition change. Pages 4 gives [1, 2, 3, 4], and a null count gives an empty
                // list.
                if (pageTotal != response?.pages || currentPage == -1 || conditionChange) {
                    pageTotal = response?.pages ?: 0
                    totalCount = response?.total ?: 0
                    pageList.clear()
                    for (i in 1..pageTotal) {
                        pageList.add(i)
                    }
                    view?.changePageList()
                }
                // This is set only on success, so a failed page can be requested again.
                currentPage = pageNum
                view?.showPsychometryWarnList(response?.list)
            }
        })
    }


    fun getPsychometryTypes() {
        AppApi.service.getPsychometryExamType().requestNoLoading(this,
            object : CommonObserver<PsychometryTypes>() {
                override fun onSuccess(response: PsychometryTypes?) {
                    if (response != null) {
                        // A null response keeps the earlier types.
                        examTypes = response.list
                    }
                }
            })
    }
}
