/*
 * Collects a user registration form, checks it locally and hands the fields to RegisterPresenter.
 * Text fields and radio groups share two listeners. They mark the form as edited and keep the
 * register button enabled only while the required fields are filled. Nation and education lists
 * arrive through RegisterView callbacks that open lazily built bottom pickers, and the chosen id
 * is stored in the matching TextView's tag. Birthplace ids come back from ChooseAddressActivity
 * under request code 200. Pressing register reads these stored ids, tags and radio states back
 * into one presenter call, and registerSuccess closes the screen.
 */
package com.pelravo.app.ui.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.method.ReplacementTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.android.common.base.BaseActivity
import com.android.common.base.SimpleTextWatcher
import com.android.common.base.SimpleWebActivity
import com.android.common.base.UCDebounceListener
import com.android.common.ktextensions.debounceClick
import com.android.common.ktextensions.trimText
import com.android.common.widgets.CommonIOSDialog
import com.android.utils.AppMethods
import com.android.utils.CommonMethods
import com.android.utils.DateUtils
import com.android.utils.SpannableUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.pelravo.app.R
import com.pelravo.app.bean.Company
import com.pelravo.app.bean.Education
import com.pelravo.app.bean.Nation
import com.pelravo.app.net.H5UrlFactory
import com.pelravo.app.ui.login.presenter.RegisterPresenter
import com.pelravo.app.ui.login.view.RegisterView
import com.pelravo.app.ui.mine.ChooseAddressActivity
import kotlinx.android.synthetic.main.activity_register.*

import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as the view for its own presenter: createPresenter supplies a new RegisterPresenter, and
 * every call goes through mPresenter with a safe call, so a call is skipped whenever it is null.
 */
class RegisterActivity : BaseActivity<RegisterView, RegisterPresenter>(), RegisterView {

    /**
     * Set from the Company given to enableOfficeChoose and cleared by disableOfficeChoose;
     * officeId and companyId are passed to register as they stand, so they stay null until a
     * non-null company has been received.
     */
    private var officeId: String? = null
    private var companyId: String? = null
    private var officeCode: String? = null

    /**
     * The picker dialogs are built on first use and reused afterwards; later calls only replace
     * the items (for list pickers) and show the dialog again.
     */
    private var nationSelectDialog: OptionsPickerView<Nation>? = null

    private var educationSelectDialog: OptionsPickerView<Education>? = null

    private var birthdayPicker: TimePickerView? = null

    /**
     * Birthplace ids from the ChooseAddressActivity result; null until an address is chosen, and
     * passed to register unchanged.
     */
    private var birthplaceProvinceId: String? = null
    private var birthplaceCityId: String? = null
    private var birthplaceCountyId: String? = null

    /**
     * Becomes true after any watched text edit or radio change and is never reset here, so from
     * then on onBackPressed asks for confirmation.
     */
    private var dataChange = false

    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter()
    }

    /**
     * Shared by every text field; besides marking the form dirty, it recomputes the register
     * button state on each edit. Only name, login name, password, repeated password and mobile
     * count: with those five filled and no email the button is enabled, while a field holding only
     * spaces keeps it disabled because isNotBlank rejects whitespace-only text.
     */
    private val textChangeListener = object : SimpleTextWatcher() {
        override fun afterTextChanged(mEditable: Editable) {
            dataChange = true
            findViewById<Button>(R.id.btn_register).isEnabled = et_name.text.isNotBlank()
                    && et_login_name.text.isNotBlank() && et_password.text.isNotBlank() && et_re_password.text.isNotBlank()
                    && et_mobile.text.isNotBlank()
        }
    }

    /**
     * Shared by the three radio groups; a selection change only marks the form as edited.
     */
    private val checkChangeListener = object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            dataChange = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        val tvTitle = findViewById<TextView>(R.id.base_tv_title)
        tvTitle.text = "注册"
        // A blank company code stops with a toast; otherwise the trimmed code is sent for lookup.
        findViewById<Button>(R.id.btn_get_office).debounceClick {
            if (et_office_code.text.isNullOrBlank()) {
                AppMethods.showToast("请先输入公司编码")
            } else {
                mPresenter?.findOfficeIsExist(et_office_code.text.toString().trim())
            }
        }
        // The office row starts non-clickable and is only made clickable in enableOfficeChoose.
        findViewById<LinearLayout>(R.id.ll_office).isClickable = false
        findViewById<LinearLayout>(R.id.ll_birthday).debounceClick {
            showBirthdayPickDialog()
        }
        findViewById<LinearLayout>(R.id.ll_nation).debounceClick {
            mPresenter?.getNationList()
        }
        findViewById<LinearLayout>(R.id.ll_native_place).debounceClick {
            // Request code 200 must match the check in onActivityResult, which copies back the
            // address text and the three region ids.
            startActivityForResult(Intent(this, ChooseAddressActivity::class.java), 200)
        }
        findViewById<LinearLayout>(R.id.ll_education).debounceClick {
            mPresenter?.getEducationList()
        }
        findViewById<Button>(R.id.btn_register).debounceClick {
            // Both checks return from the click handler early, so the first failing check shows
            // its toast and the presenter is called only when both pass.
            if (!CommonMethods.validatePhone(et_mobile.trimText())) {
                AppMethods.showToast("请输入正确的手机号")
                return@debounceClick
            }
            if (et_password.text.toString() != et_re_password.text.toString()) {
                AppMethods.showToast("两次密码输入不一致")
                return@debounceClick
            }
            // Nation and education are sent as the id held in each TextView's tag, or null if no
            // picker choice was made; birthday is the text written by the date picker.
            mPresenter?.register(officeId, companyId, et_name.trimText(),
                    et_login_name.trimText(), et_password.trimText(), et_email.trimText(),
                    et_phone.trimText(), et_mobile.trimText(), et_id_card.trimText(),
                    tv_nation.tag?.toString(), tv_birthday.trimText(),
                    birthplaceProvinceId, birthplaceCityId, birthplaceCountyId,
                    when {
                        // Each radio group maps to a code string, and the first checked button
                        // listed wins: rb_one_child_1 checked gives "1", and neither button
                        // checked gives "".
                        findViewById<AppCompatRadioButton>(R.id.rb_one_child_0).isChecked -> "0"
                        findViewById<AppCompatRadioButton>(R.id.rb_one_child_1).isChecked -> "1"
                        else -> ""
                    }, when {
                // This group uses codes "1" and "2" rather than "0" and "1"; nothing checked again
                // yields an empty string.
                findViewById<AppCompatRadioButton>(R.id.rb_sex_1).isChecked -> "1"
                findViewById<AppCompatRadioButton>(R.id.rb_sex_2).isChecked -> "2"
                else -> ""
            },
                    tv_education.tag?.toString(),
                    when {
                        findViewById<AppCompatRadioButton>(R.id.rb_marriage_0).isChecked -> "0"
                        findViewById<AppCompatRadioButton>(R.id.rb_marriage_1).isChecked -> "1"
                        else -> ""
                    }, et_remarks.trimText())
        }
        // Display a lower-case 'x' in the ID card number as upper case
        et_id_card.transformationMethod = object : ReplacementTransformationMethod() {
            // Only the displayed characters change; the field's text still holds a typed
            // lower-case x.
            override fun getOriginal() = charArrayOf('x')

            override fun getReplacement() = charArrayOf('X')
        }
        // Every form input is watched, so any edit marks the form dirty; the radio groups use
        // checkChangeListener instead.
        et_name.addTextChangedListener(textChangeListener)
        et_login_name.addTextChangedListener(textChangeListener)
        et_password.addTextChangedListener(textChangeListener)
        et_re_password.addTextChangedListener(textChangeListener)
        et_email.addTextChangedListener(textChangeListener)
        et_phone.addTextChangedListener(textChangeListener)
        et_mobile.addTextChangedListener(textChangeListener)
        et_id_card.addTextChangedListener(textChangeListener)
        tv_birthday.addTextChangedListener(textChangeListener)
        tv_nation.addTextChangedListener(textChangeListener)
        tv_native_place.addTextChangedListener(textChangeListener)
        tv_education.addTextChangedListener(textChangeListener)
        rg_one_child.setOnCheckedChangeListener(checkChangeListener)
        rg_sex.setOnCheckedChangeListener(checkChangeListener)
        rg_marriage.setOnCheckedChangeListener(checkChangeListener)
        et_remarks.addTextChangedListener(textChangeListener)
        val spUseAgreement = SpannableString(resources.getString(R.string.register_use_agreement))
        // The first span runs from the first 《 through the first 》, with plus one because the end
        // index is exclusive; the second runs from the last 《 to the end of the string. For
        // example, in "read 《A》 and 《B》" the spans cover 《A》 and 《B》.
        SpannableUtils.setClickable(spUseAgreement, spUseAgreement.indexOf("《", 0),
                spUseAgreement.indexOf("》", 0) + 1, R.color.blue_dark, object : UCDebounceListener() {
            override fun performClick(v: View) {
                SimpleWebActivity.show(this@RegisterActivity, H5UrlFactory.registrationProtocol)
            }
        })
        SpannableUtils.setClickable(spUseAgreement, spUseAgreement.lastIndexOf("《"),
                spUseAgreement.length, R.color.blue_dark, object : UCDebounceListener() {
            override fun performClick(v: View) {
                SimpleWebActivity.show(this@RegisterActivity, H5UrlFactory.privateRight)
            }
        })
        findViewById<TextView>(R.id.tv_use_agreement).run {
            // LinkMovementMethod is needed for the clickable spans to receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            text = spUseAgreement
        }
    }

    override fun onBackPressed() {
        // With edits made, back shows a confirm dialog where OK finishes the activity and cancel
        // uses the interface's default handling; without edits the normal back behaviour runs.
        if (dataChange) {
            val dialog = CommonIOSDialog(this)
            dialog.setTitle("提示")
            dialog.setContentStr("您还未完成注册，确认离开本页面么？")
            dialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                override fun clickCommonOk(dialog: Dialog) {
                    finish()
                }

                override fun clickCommonCancel(dialog: Dialog) {
                    super.clickCommonCancel(dialog)
                }
            })
            dialog.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored, leaving earlier birthplace values
        // in place; a missing extra sets its field to null.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            tv_native_place.text = data?.getStringExtra("address")
            birthplaceProvinceId = data?.getStringExtra("provinceId")
            birthplaceCityId = data?.getStringExtra("cityId")
            birthplaceCountyId = data?.getStringExtra("countyId")
        }
    }

    /**
     * Finishes directly, so the unsaved-changes dialog in onBackPressed is not shown.
     */
    override fun registerSuccess() {
        finish()
    }

    override fun enableOfficeChoose(company: Company?) {
        // officeCode is taken from the input even when company is null; in that case the earlier
        // officeId, companyId and office name are kept, but the row is still made clickable.
        officeCode = et_office_code.text.toString().trim()
        if (company != null) {
            officeId = company.office.id
            companyId = company.companyId
            tv_office.text = company.office.name
        }
        ll_office.setBackgroundResource(R.drawable.slt_common_pressed_effect)
        ll_office.isClickable = true
    }

    override fun disableOfficeChoose() {
        // Clears everything enableOfficeChoose set and greys out the row, so register then
        // receives null office ids.
        officeId = null
        companyId = null
        officeCode = null
        tv_office.text = ""
        ll_office.setBackgroundColor(AppMethods.getResColor(R.color.gray_line))
        ll_office.isClickable = false
    }

    override fun showEducationChoose(educations: ArrayList<Education>) {
        // Built only on the first call; the listener uses the first-level index options1, copying
        // the item's label into the text and its value into the tag that register reads.
        if (educationSelectDialog == null) {
            educationSelectDialog = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
                tv_education.text = educations[options1].label
                tv_education.tag = educations[options1].value
            })
                    .isDialog(true)
                    .setTitleText("学历选择")
                    .setDividerColor(AppMethods.getResColor(R.color.green_41A684))
                    .setTextColorCenter(AppMethods.getResColor(R.color.green_41A684))
                    .setContentTextSize(20)
                    .build()
            val mDialog = educationSelectDialog!!.getDialog()
            if (mDialog != null) {
                // The picker content stretches across the width and sits at the bottom, inside a
                // full-screen window dimmed to 30%.
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                params.leftMargin = 0
                params.rightMargin = 0
                educationSelectDialog!!.getDialogContainerLayout().layoutParams = params
                val dialogWindow = mDialog.window
                if (dialogWindow != null) {
                    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)
                    dialogWindow.setGravity(Gravity.BOTTOM)
                    dialogWindow.setDimAmount(0.3f)
                }
            }
        }
        // Items are replaced on every call, then the same dialog is shown again.
        educationSelectDialog!!.setPicker(educations)
        educationSelectDialog!!.show()
    }

    override fun showNationChoose(nations: ArrayList<Nation>) {
        // Built like the education picker; the nation name goes into the text and the nation id
        // into the tag.
        if (nationSelectDialog == null) {
            nationSelectDialog = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
                tv_nation.text = nations[options1].nation
                tv_nation.tag = nations[options1].id
            })
                    .isDialog(true)
                    .setTitleText("民族选择")
                    .setDividerColor(AppMethods.getResColor(R.color.green_41A684))
                    .setTextColorCenter(AppMethods.getResColor(R.color.green_41A684))
                    .setContentTextSize(20)
                    .build()
            val mDialog = nationSelectDialog!!.getDialog()
            if (mDialog != null) {
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                params.leftMargin = 0
                params.rightMargin = 0
                nationSelectDialog!!.getDialogContainerLayout().layoutParams = params
                val dialogWindow = mDialog.window
                if (dialogWindow != null) {
                    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)
                    dialogWindow.setGravity(Gravity.BOTTOM)
                    dialogWindow.setDimAmount(0.3f)
                }
            }
        }
        nationSelectDialog!!.setPicker(nations)
        nationSelectDialog!!.show()
    }

    private fun showBirthdayPickDialog() {
        if (birthdayPicker == null) {
            val selectedDate = Calendar.getInstance()
            // Calendar months are zero-based, so the initial selection is 1 February 1995 and the
            // range starts at 1 January 1900, ending at the moment the picker is built.
            selectedDate.set(1995, 1, 1)
            val startDate = Calendar.getInstance()
            startDate.set(1900, 0, 1)
            // The type array shows year, month and day and hides hour, minute and second; the
            // picked date is formatted into tv_birthday, whose watcher then marks the form dirty.
            birthdayPicker = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                tv_birthday.text = DateUtils.formatDateByLine(date, DateUtils.SYMBOL_FORMAT.SYMBOL_YYYYMMDD)
            }).setDate(selectedDate)
                    .setRangDate(startDate, Calendar.getInstance())
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .isDialog(true)
                    .setItemVisibleCount(7)
                    .setLineSpacingMultiplier(2f)
                    .isAlphaGradient(true)
                    .build()
            val mDialog = birthdayPicker!!.dialog
            if (mDialog != null) {
                // Unlike the list pickers, the window size is left unchanged; only the content
                // container, animation, gravity and dim are set.
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                params.leftMargin = 0
                params.rightMargin = 0
                birthdayPicker!!.dialogContainerLayout.layoutParams = params
                val dialogWindow = mDialog.window
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)
                    dialogWindow.setGravity(Gravity.BOTTOM)
                    dialogWindow.setDimAmount(0.3f)
                }
            }
        }
        // Shows the picker built on the first call, which keeps the date range from that moment.
        birthdayPicker?.show()
    }

}
