/*
 * Holds a project's optional title and description plus a required link.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Project(
    var title: String?,
    var desc: String?,
    var projectLink: String
) : BaseItem()
