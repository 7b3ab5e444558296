/*
 * A slide-in filter panel that adds an exam-type grid to the exam name, user name and office
 * fields. It reports all four values to a FilterChangeListener. The types passed to the
 * constructor fill an ExamTypeAdapter shown in three columns, and the adapter also holds the
 * current selection. Office selection runs through OfficeChooseActivity, and its result comes back
 * through setOfficeName, which stores the name as text and the id as the tag. show restores the
 * selection and field values, then dims the host window. dismiss brings it back to full alpha.
 * Reset reports the cleared filter at once, and confirm reports it and closes the panel.
 */
package com.pelravo.app.ui.result.popup

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionInflater
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.common.ktextensions.clean
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.ExamType
import com.pelravo.app.ui.result.adapter.ExamTypeAdapter
import com.pelravo.app.ui.login.OfficeChooseActivity

class PsychometryFilterPopup(
    activity: Activity,
    examTypes: List<ExamType>?,
    listener: FilterChangeListener
) : PopupWindow() {

    private lateinit var activity: Activity
    /**
     * Holds both the exam types and the selected type, so callers read and set the selection
     * through it.
     */
    private val mAdapter = ExamTypeAdapter()
    private var examName: EditText? = null
    private var userName: EditText? = null
    private var officeName: TextView? = null
    private var cleanOffice: ImageView? = null

    init {
        val rootView: View =
            LayoutInflater.from(activity).inflate(R.layout.pop_psychomentry_filter, null)
        contentView = rootView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.PopupAnimationRightFade
        // Transition setters on PopupWindow need API 23, so earlier devices use only the animation
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            enterTransition = TransitionInflater.from(activity)
                .inflateTransition(R.transition.pop_in_right_to_left)
            exitTransition =
                TransitionInflater.from(activity).inflateTransition(R.transition.pop_out_left_to_right)
        }
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        this.activity = activity

        // A null list leaves the grid empty; the types are added once and never replaced later.
        examTypes?.let { mAdapter.addAll(it) }
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.tv_type_list)
        // Three columns, so seven types fill three rows, the last holding one item.
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        rootView.findViewById<RecyclerView>(R.id.tv_type_list).setHasFixedSize(true)
        recyclerView.adapter = mAdapter

        examName = rootView.findViewById(R.id.ed_exam_name)
        userName = rootView.findViewById(R.id.ed_user_name)
        officeName = rootView.findViewById(R.id.tv_exam_office)
        cleanOffice = rootView.findViewById(R.id.iv_clean_office)

        // Shows the clear icon only while the office text is non-empty, e.g. after
        // setOfficeName("X", id), and hides it after clearing.
        officeName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.toString().isNotEmpty()) {
                    cleanOffice?.visibility = View.VISIBLE
                } else {
                    cleanOffice?.visibility = View.GONE
                }
            }
        })

        officeName?.debounceClick {
            // Request code 100; the result must be handed back through setOfficeName to show up
            // here.
            activity.startActivityForResult(Intent(activity, OfficeChooseActivity::class.java), 100)
        }
        cleanOffice?.debounceClick {
            officeName?.clean()
        }

        val reset = rootView.findViewById<TextView>(R.id.tv_reset)
        reset.debounceClick {
            // The selection is cleared first so that the getSelectTypeId call below reads the
            // adapter after the reset, not the earlier choice.
            mAdapter.setSelectId(null)
            examName?.clean()
            userName?.clean()
            officeName?.clean()

            val currentTypeId = mAdapter.getSelectTypeId()
            listener.refreshFilter(
                currentTypeId,
                examName?.text.toString().trim(),
                userName?.text.toString().trim(),
                officeName?.tag as String?
            )
        }
        val confirm = rootView.findViewById<TextView>(R.id.tv_confirm)
        confirm.debounceClick {
            // Reads the selection at click time, so a type picked in the grid since show is the
            // one reported.
            val currentTypeId = mAdapter.getSelectTypeId()
            listener.refreshFilter(
                currentTypeId,
                examName?.text.toString().trim(),
                userName?.text.toString().trim(),
                officeName?.tag as String?
            )
            dismiss()
        }
    }

    fun show(
        bizExamTypeId: String?,
        bizExamName: String?,
        userName: String?,
        anchorView: ViewGroup
    ) {
        // The selection and texts are set before the popup appears, so it opens already showing
        // the caller's current filter.
        mAdapter.setSelectId(bizExamTypeId)
        examName?.setText(bizExamName)
        this.userName?.setText(userName)

        // The anchor only supplies the window to attach to, and the panel sits at its right edge.
        // The host window is then dimmed to alpha 0.6 until dismiss.
        showAtLocation(anchorView, Gravity.RIGHT, 0, 0)
        val window = activity.window
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.alpha = 0.6f
        window.attributes = layoutParams
    }

    fun setOfficeName(officeName: String?, officeId: String?) {
        this.officeName?.text = officeName
        this.officeName?.tag = officeId
    }

    override fun dismiss() {
        // Skips the window change for a finishing activity but always calls super.dismiss.
        if (!activity.isFinishing) {
            val window = activity.window
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.alpha = 1.0f
            window.attributes = layoutParams
        }
        super.dismiss()
    }

    /**
     * Every parameter is nullable, unlike the other filter listener, because the type id and
     * office id may be unset.
     */
    interface FilterChangeListener {
        fun refreshFilter(
            examTypeId: String?,
            examName: String?,
            userName: String?,
            officeId: String?
        )
    }
}
