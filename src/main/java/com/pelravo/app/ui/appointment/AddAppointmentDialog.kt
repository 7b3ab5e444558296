/*
 * Shows a non-cancelable dialog where the user picks a counselor through ChooseCounselorActivity
 * and submits an appointment through AddAppointmentPresenter. The picked counselor's name is shown
 * in tv_master_name, and its id is stored as that view's tag. The confirm button reads the id back
 * from the tag. On success the presenter calls addAppointmentSuc, which closes the dialog and
 * makes the host list reload.
 */
package com.pelravo.app.ui.appointment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.android.common.base.BaseDialogFragment
import com.android.common.ktextensions.debounceClick
import com.android.utils.AppMethods
import com.pelravo.app.R
import com.pelravo.app.ui.appointment.presenter.AddAppointmentPresenter
import com.pelravo.app.ui.appointment.view.AddAppointmentView
import com.pelravo.app.ui.message.ChooseCounselorActivity

class AddAppointmentDialog : BaseDialogFragment<AddAppointmentView, AddAppointmentPresenter>(),
    AddAppointmentView {

    override fun createPresenter(): AddAppointmentPresenter {
        return AddAppointmentPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With isCancelable false, back presses and outside taps do nothing, so only the cancel
        // button or a successful submit closes the dialog.
        setStyle(STYLE_NO_TITLE, R.style.CommonBaseDialog)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_add_appointment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.ll_choose_master).debounceClick {
            val intent = Intent(requireContext(),ChooseCounselorActivity::class.java)
            // Request code 100 must match the check in onActivityResult, or the picked counselor
            // is never applied.
            startActivityForResult(intent,100)
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).debounceClick {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_ok).debounceClick {
            // The tag is only set in onActivityResult, so a null tag means no counselor has been
            // picked yet.
            if (requireView().findViewById<TextView>(R.id.tv_master_name).tag==null){
                AppMethods.showToast("请选择心理咨询师")
                return@debounceClick
            }

            mPresenter?.addAppointment(requireView().findViewById<TextView>(R.id.tv_master_name).tag.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks leave the previous selection as it was.
        if (requestCode==100&&resultCode== Activity.RESULT_OK){
            requireView().findViewById<TextView>(R.id.tv_master_name).text = data?.getStringExtra("name")
            // If the result carries no "id" extra, the tag becomes null again and confirm blocks
            // with the toast.
            requireView().findViewById<TextView>(R.id.tv_master_name).tag = data?.getStringExtra("id")
        }
    }

    override fun addAppointmentSuc() {
        AppMethods.showToast("预约成功，请耐心等待")
        // The host activity must be a MyAppointmentActivity, because the next line casts to it to
        // trigger a reload.
        dismissAllowingStateLoss()
        (activity as MyAppointmentActivity).refresh()
    }
}
