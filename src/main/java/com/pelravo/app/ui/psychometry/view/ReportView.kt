/*
 * Contract a screen implements to receive a fetched report, possibly null.
 */
package com.pelravo.app.ui.psychometry.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.PsyReport

interface ReportView : MvpViewCommon {

    fun showReportDetail(report: PsyReport?)

}
