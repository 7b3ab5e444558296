/*
 * Company record pairing a non-null Office with a non-null company id.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Company(
    var office:Office,
    var companyId:String
) : BaseItem()
