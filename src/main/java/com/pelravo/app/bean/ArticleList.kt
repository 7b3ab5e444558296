/*
 * One page of articles with page count and total; the list itself may be null.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class ArticleList(
    var list:List<Article>?,
    var pages:Int?,
    var total:Int?
) : BaseItem()
