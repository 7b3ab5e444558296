/*
 * Holds one message with its reply content, user, creation date and a reply count defaulting to
 * zero.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Message(
    var id: String?,
    var vcContent: String?,
    var vcReContent: String?,
    var user: User?,//班主任／咨询师／督导
    var createDate: String?,
    var replyCount: Int = 0
) : BaseItem()
