/*
 * Holds account and contact fields, company and office as Office values, and a Role list; every
 * field is nullable.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class User(
        var id: String?,
        var loginName: String?,
        var no: String?,
        var name: String?,
        var email: String?,
        var phone: String?,
        var mobile: String?,
        var company: Office?,
        var office: Office?,
        var roleList: List<Role>?
) : BaseItem()
