/*
 * Read-only article record with title, author, image and content, all nullable.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class Article(
    val articleTitle:String?,
    val articleAuthor:String?,
    val articleImg:String?,
    val articleContent:String?
) : BaseItem()
