/*
 * Bundles optional nation and education lists in one response object.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class NationEducation(
    var nationList: MutableList<Nation>?,
    var educationList: MutableList<Education>?
) : BaseItem()
