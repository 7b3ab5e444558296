/*
 * Data holder extending BaseItem, with five fields that are all nullable and mutable.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class PsyReport(
    var user: User?,
    var bizScore: Score?,
    var spanTime: String?,
    var bizUserFactorScoreList: List<FactorScore>?,
    var remarkList: List<ExamTargetRemark>?
) : BaseItem()
