/*
 * Describes a role by id, name and enname, each a nullable String.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Role(
        var id: String?,
        var name: String?,
        var enname: String?
) : BaseItem()
