/*
 * Groups a mutable message list with optional page and total counts.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class MessageList(
    var list: MutableList<Message>,
    var pages: Int?,
    var total: Int?
) : BaseItem()
