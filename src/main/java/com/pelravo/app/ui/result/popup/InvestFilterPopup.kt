/*
 * A slide-in filter panel that collects an exam name, a user name and an office, then hands them
 * to a FilterChangeListener. init inflates the layout, sets up the popup and wires its clicks.
 * Office selection happens outside the popup. The office row starts OfficeChooseActivity, and the
 * host writes the result back through setOfficeName, which puts the name in the text and the id in
 * the tag. show fills the fields and dims the host window to alpha 0.6. dismiss restores full
 * alpha.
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

import androidx.recyclerview.widget.RecyclerView

import com.android.common.ktextensions.clean
import com.android.common.ktextensions.debounceClick

import com.pelravo.app.R
import com.pelravo.app.ui.login.OfficeChooseActivity

class InvestFilterPopup(activity: Activity, listener: FilterChangeListener) : PopupWindow() {

    /**
     * Assigned from the constructor argument in init, and read later by show and dismiss to change
     * the host window's attributes.
     */
    private lateinit var activity: Activity
    private var examName: EditText? = null
    private var userName: EditText? = null
    /**
     * Displays the chosen office name as text and carries its id in the view tag; refreshFilter
     * receives the tag, not the text.
     */
    private var officeName: TextView? = null
    private var cleanOffice: ImageView? = null

    init {
        val rootView: View =
            LayoutInflater.from(activity).inflate(R.layout.pop_invset_filter, null)
        contentView = rootView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.PopupAnimationRightFade
        // Popup enter and exit transitions exist only from API 23, so older devices get just the
        // animation style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            enterTransition = TransitionInflater.from(activity).inflateTransition(R.transition.pop_in_right_to_left)
            exitTransition = TransitionInflater.from(activity).inflateTransition(R.transition.pop_out_left_to_right)
        }
        isTouchable = true
        // Being focusable lets the EditTexts take keyboard input; together with outside touch, a
        // tap outside the panel dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        this.activity = activity

        examName = rootView.findViewById(R.id.ed_exam_name)
        userName = rootView.findViewById(R.id.ed_user_name)
        officeName = rootView.findViewById(R.id.tv_exam_office)
        cleanOffice = rootView.findViewById(R.id.iv_clean_office)

        officeName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Null or empty text hides the clear icon and any text shows it; for example,
            // setOfficeName(null, id) leaves it GONE.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.toString().isNotEmpty()) {
                    cleanOffice?.visibility = View.VISIBLE
                } else {
                    cleanOffice?.visibility = View.GONE
                }
            }
        })

        officeName?.debounceClick {
            // Request code 100; the chosen office reaches this popup only when the host passes it
            // to setOfficeName.
            activity.startActivityForResult(Intent(activity, OfficeChooseActivity::class.java), 100)
        }
        cleanOffice?.debounceClick {
            officeName?.clean()
        }

        val reset = rootView.findViewById<TextView>(R.id.tv_reset)
        reset.debounceClick {
            examName?.clean()
            userName?.clean()
            officeName?.clean()
            // Reports the filter right after clearing the fields, so the listener refreshes while
            // the panel stays open; the office id comes from the tag, which only setOfficeName
            // writes here.
            listener.refreshFilter(
                examName?.text.toString().trim(),
                userName?.text.toString().trim(),
                officeName?.tag as String?
            )
        }
        val confirm = rootView.findViewById<TextView>(R.id.tv_confirm)
        confirm.debounceClick {
            listener.refreshFilter(
                examName?.text.toString().trim(),
                userName?.text.toString().trim(),
                officeName?.tag as String?
            )
            dismiss()
        }
    }

    fun show(bizExamName: String?, userName: String?, rvRecyclerView: RecyclerView) {
        examName?.setText(bizExamName)
        this.userName?.setText(userName)
        // Gravity.RIGHT with zero offsets pins the panel to the right edge of the anchor's window;
        // the anchor only supplies that window. The host window alpha is then lowered to 0.6 to
        // dim the content behind.
        showAtLocation(rvRecyclerView, Gravity.RIGHT, 0, 0)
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
        // The window is left alone while the activity is finishing, but super.dismiss runs in
        // every case, so the popup always closes.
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
     * The exam and user names are never null; each is trimmed text, possibly empty.
     */
    interface FilterChangeListener {
        fun refreshFilter(
            examName: String,
            userName: String,
            officeId: String?
        )
    }
}
