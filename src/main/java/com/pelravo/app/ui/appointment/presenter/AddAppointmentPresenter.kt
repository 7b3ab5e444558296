/*
 * Sends a request to create an appointment for the given consultant id and, on success, calls
 * addAppointmentSuc on the view if one is attached.
 */
package com.pelravo.app.ui.appointment.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.BaseItem
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.appointment.view.AddAppointmentView

class AddAppointmentPresenter : MvpPresenter<AddAppointmentView>() {
    //新增预约
    fun addAppointment(vcConsultantId:String){
        AppApi.service.addAppointment(vcConsultantId)
            .request(this,object :CommonObserver<BaseItem>(){
                override fun onSuccess(response: BaseItem?) {
                    view?.addAppointmentSuc()
                }
            })
    }

}
