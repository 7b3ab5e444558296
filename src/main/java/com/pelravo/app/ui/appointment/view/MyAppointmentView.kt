/*
 * MVP view contract that receives a possibly null appointment list with a refresh flag, and is
 * told when loading ends.
 */
package com.pelravo.app.ui.appointment.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.Appointment

interface MyAppointmentView : MvpViewCommon {
    fun showAppointmentList(data: List<Appointment>?, refresh: Boolean)
    fun loadingFinish()
}
