/*
 * Shows a right-side filter panel over the host activity where the user enters an exam name and a
 * user name and picks an office, then hands the three values to a FilterChangeListener. The
 * constructor inflates the layout and wires every view and click handler once. show() fills the
 * two text fields and dims the activity window, and the overridden dismiss() undoes the dimming.
 * The office is picked in a separate activity started for a result, so the host passes the choice
 * back through setOfficeName. That method stores the display name as text and the id in the view's
 * tag, where confirm and reset read it.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.common.ktextensions.clean
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.ui.login.OfficeChooseActivity

/**
 * @Description  结果列表筛选气泡
 */
class SurveyFilterPopup(private var activity: Activity, listener: FilterChangeListener) :
    PopupWindow() {

    /**
     * Receives the filter values with the text fields trimmed, and officeId as whatever
     * setOfficeName last stored in the office view's tag, which may be null.
     */
    interface FilterChangeListener {
        fun refreshFilter(examName:String?,userName:String?,officeId:String?)
    }

    private var examName:EditText?=null
    private var userName:EditText?=null
    private var officeName:TextView?=null
    private var cleanOffice:ImageView?=null

    init {
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.pop_invset_filter, null)
        contentView.let { view ->

            setContentView(view)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.MATCH_PARENT

            animationStyle = R.style.PopupAnimationRightFade
            // Popup enter and exit transitions exist only from API 23, so older devices get just
            // the animation style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                enterTransition = TransitionInflater.from(activity)
                    .inflateTransition(R.transition.pop_in_right_to_left)
                exitTransition = TransitionInflater.from(activity)
                    .inflateTransition(R.transition.pop_out_left_to_right)
            }
            isTouchable = true
            // The popup has to be focusable for the two EditText fields to take keyboard input.
            // With outside touch enabled, a tap outside closes the popup through the dismiss
            // override below, which restores the window alpha.
            isFocusable = true
            isOutsideTouchable = true

            examName = view.findViewById(R.id.ed_exam_name)

            userName = view.findViewById(R.id.ed_user_name)

            officeName = view.findViewById(R.id.tv_exam_office)

            cleanOffice = view.findViewById(R.id.iv_clean_office)

            officeName?.addTextChangedListener(  object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The clear icon follows the office text: it is hidden when the text is empty,
                    // including after setOfficeName with null, and shown otherwise.
                    if(s?.toString().isNullOrEmpty()){
                        cleanOffice?.visibility=View.GONE
                    }else{
                        cleanOffice?.visibility=View.VISIBLE
                    }

                }
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }
            })

            officeName?.debounceClick {
                // The chosen office comes back to the host activity's result callback under
                // request code 100, not to this popup, so the host forwards it with setOfficeName.
                activity.startActivityForResult(Intent(activity,OfficeChooseActivity::class.java),100)
            }

            cleanOffice?.debounceClick {
                officeName?.clean()
            }

            view.findViewById<TextView>(R.id.tv_reset).debounceClick {
                examName?.clean()
                userName?.clean()
                officeName?.clean()
                // Unlike confirm, reset reports the filter but leaves the popup open.
                listener.refreshFilter(examName?.text.toString().trim(),userName?.text.toString().trim(),officeName?.tag as String?)
            }

            view.findViewById<TextView>(R.id.tv_confirm).debounceClick {
                // The office id is read from the office view's tag, set by setOfficeName.
                listener.refreshFilter(examName?.text.toString().trim(),userName?.text.toString().trim(),officeName?.tag as String?)
                dismiss()
            }
        }
    }

    fun show(bizExamName:String?,userName:String?,rvRecyclerView: RecyclerView){
        examName?.setText(bizExamName)
        this.userName?.setText(userName)
        // The texts are set before the popup is shown so the panel opens prefilled. The activity
        // window alpha is then dropped to 0.6 to dim the content behind the panel.
        showAtLocation(rvRecyclerView, Gravity.RIGHT, 0, 0)
        activity.window.attributes.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.alpha = 0.6f
            activity.window.attributes = it
        }
    }

    fun setOfficeName(officeName:String?,officeId:String?){
        this.officeName?.setText(officeName)
        // The id is kept in the view tag so confirm and reset can send it without a separate
        // field.
        this.officeName?.tag=officeId
    }

    override fun dismiss() {
        // When the activity is finishing, the alpha is not restored, but the popup itself is still
        // dismissed.
        if(!activity.isFinishing) {
            activity.window.attributes.let {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.alpha = 1f
                activity.window.attributes = it
            }
        }
        super.dismiss()
    }

}
