/*
 * MVP view contract with one callback signalling that adding an appointment succeeded.
 */
package com.pelravo.app.ui.appointment.view

import com.android.base.common.MvpViewCommon

interface AddAppointmentView : MvpViewCommon {
    fun addAppointmentSuc()
}
