/*
 * Callback the comment screen receives after a successful submission.
 */
package com.pelravo.app.ui.psychometry.view

import com.android.base.common.MvpViewCommon

interface AddCommentView : MvpViewCommon {
    fun addCommentSuc()
}
