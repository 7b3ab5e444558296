/*
 * Non-cancelable dialog where the user writes a comment on one exam target and submits it through
 * AddCommentPresenter. The target id travels in the fragment arguments. On success, addCommentSuc
 * closes the dialog and asks the hosting ReportActivity to reload.
 */
package com.pelravo.app.ui.psychometry

import android.os.Bundle
import androidx.core.os.bundleOf
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.android.common.base.BaseDialogFragment
import com.android.common.ktextensions.debounceClick
import com.android.utils.AppMethods
import com.pelravo.app.R
import com.pelravo.app.ui.psychometry.presenter.AddCommentPresenter
import com.pelravo.app.ui.psychometry.view.AddCommentView

/**
 * examTargetId is kept in the arguments, so it is restored if the system recreates the fragment
 * through the no-argument constructor.
 */
class AddCommentDialog():
    BaseDialogFragment<AddCommentView, AddCommentPresenter>(),AddCommentView {
    /**
     * Convenience constructor; the id goes into arguments rather than a field, so the getter below
     * still works after recreation.
     */
    constructor(examTargetId: String) : this() {
        arguments = bundleOf("examTargetId" to examTargetId)
    }

    /**
     * Throws if the dialog was built without an id in its arguments.
     */
    val examTargetId: String get() = requireArguments().getString("examTargetId")!!

    override fun createPresenter(): AddCommentPresenter =AddCommentPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE,R.style.CommonBaseDialog)
        // Back press and outside taps do not close the dialog; only the cancel button or a
        // successful submit does.
        isCancelable=false
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_add_comment,container,false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_cancel).debounceClick {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_ok).debounceClick {
            val comment=requireView().findViewById<EditText>(R.id.tv_comment_content).text
            // Empty or whitespace-only input is rejected with a toast and nothing is sent.
            if (comment.isNullOrBlank()){
                AppMethods.showToast("请输入评语内容")
                return@debounceClick
            }
            // The field is read again and trimmed, so "  fine  " is sent as "fine".
            mPresenter?.addComment(examTargetId,requireView().findViewById<EditText>(R.id.tv_comment_content).text.toString().trim())
        }
    }
    override fun addCommentSuc() {
        AppMethods.showToast("添加成功")
        // dismissAllowingStateLoss avoids an IllegalStateException if the result arrives after the
        // activity has saved its state.
        dismissAllowingStateLoss()
        (activity as ReportActivity).refresh()
    }
}
