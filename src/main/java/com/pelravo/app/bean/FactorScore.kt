/*
 * Scores a Factor; flScore is held as a String, not a number.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class FactorScore( var bizFactor: Factor?, var flScore: String?,var resultExplan:String?,var resultSuggest:String?) : BaseItem()
