/*
 * Wraps one nullable image string in a BaseItem subclass.
 */
package com.pelravo.app.bean

import com.android.common.http.BaseItem

data class VerifyImage(var image:String?):BaseItem()
