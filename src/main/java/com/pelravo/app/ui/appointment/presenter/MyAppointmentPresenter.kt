/*
 * Loads the user's appointments page by page and deletes appointments, reloading from the first
 * page after a delete. pageNum, advanced after each successful load, and canLoadMore are kept
 * between calls.
 */
package com.pelravo.app.ui.appointment.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.BaseItem
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.android.common.ktextensions.requestNoLoading
import com.android.utils.AppMethods
import com.pelravo.app.bean.AppointmentList
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.appointment.view.MyAppointmentView

class MyAppointmentPresenter:MvpPresenter<MyAppointmentView>() {
    private var pageNum=1
    private var pageSize=10
    private var canLoadMore = true
    //获取我的预约列表
    fun getMyAppointments(refresh:Boolean=false){
        // refresh restarts at page 1; a plain call asks for the page after the last successful
        // one.
        if (refresh)pageNum=1
        AppApi.service.getMyAppointmentList(pageNum,pageSize)
            .requestNoLoading(this,object :CommonObserver<AppointmentList>(){
                override fun onSuccess(response: AppointmentList?) {
                    // Computed before pageNum++: with pages = 3, loading page 3 gives 3 < 3, which
                    // is false; a null response or page count also gives false.
                    canLoadMore = response?.pages?.let { pageNum < it } ?: false
                    view?.showAppointmentList(response?.list,refresh)
                    // Advanced only on success, so a failed load asks for the same page next time.
                    pageNum++
                }
                override fun onFinish() {
                    super.onFinish()
                    view?.loadingFinish()
                }
            })
    }
    fun canLoadMore():Boolean{
        return canLoadMore
    }
    //删除预约
    fun deleteAppointment(id:String){
        AppApi.service.deleteAppointment(id)
            .request(this,object :CommonObserver<BaseItem>(){
                override fun onSuccess(response: BaseItem?) {
                    AppMethods.showToast("删除成功")
                    // Reloads page 1 with refresh true, so the view receives the list as a
                    // refresh.
                    getMyAppointments(true)
                }
            })
    }
}
