/*
 * Models an office tree node with parent ids, parent link, children and level.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Office(
    var id: String?,
    var parentId: String?,
    var parentIds: String?,
    var name: String?,
    var parent: Office?,
    var children: ArrayList<Office>?,
    var level: Int?
) : BaseItem()
