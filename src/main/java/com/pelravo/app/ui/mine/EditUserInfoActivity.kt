/*
 * An Android screen for editing the signed-in user's profile. It fills its fields from the cached
 * data in UserInfoDetailManager, watches them for edits and hands the trimmed values to
 * EditUserInfoPresenter when the user saves. Nation and education lists are loaded through the
 * presenter and arrive in showNationChoose and showEducationChoose. Birthplace comes back from
 * ChooseAddressActivity under request code 100. The dataChange flag is shared by the field
 * listeners, the save button and onBackPressed, and it decides whether saving validates or simply
 * leaves, and whether leaving asks for confirmation.
 */
package com.pelravo.app.ui.mine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.method.ReplacementTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.android.common.base.BaseActivity
import com.android.common.base.SimpleTextWatcher
import com.android.common.ktextensions.debounceClick
import com.android.common.ktextensions.trimText
import com.android.common.widgets.CommonIOSDialog
import com.android.utils.AppMethods
import com.android.utils.CommonMethods
import com.android.utils.DateUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.pelravo.app.R
import com.pelravo.app.bean.Education
import com.pelravo.app.bean.Nation
import com.pelravo.app.ui.mine.presenter.EditUserInfoPresenter
import com.pelravo.app.ui.mine.view.EditUserInfoView
import com.pelravo.app.utils.UserInfoDetailManager
import kotlinx.android.synthetic.main.activity_edit_user_info.*

import java.util.ArrayList
import java.util.Calendar

/**
 * Implements EditUserInfoView, so the presenter can push option lists back into this activity.
 */
class EditUserInfoActivity : BaseActivity<EditUserInfoView, EditUserInfoPresenter>(), EditUserInfoView {

    override fun createPresenter(): EditUserInfoPresenter = EditUserInfoPresenter()
    //民族选择
    private var nationSelectDialog: OptionsPickerView<Nation>? = null
    //学历选择
    private var educationSelectDialog: OptionsPickerView<Education>? = null
    //出生年月
    private var birthdayPicker: TimePickerView? = null
    //籍贯
    private var birthplaceProvinceId: String? = null
    /**
     * The birthplace IDs are held here rather than in views, because the address text alone cannot
     * be sent. They are set by the prefill and by the address result, and they are passed
     * unchanged to saveMyInfo.
     */
    private var birthplaceCityId: String? = null
    private var birthplaceCountyId: String? = null
    //值改变监听
    private var dataChange = false
    /**
     * One watcher instance is shared by every text field. It only ever sets the flag to true, and
     * nothing resets it, so typing and then undoing still counts as a change.
     */
    private val textChangeListener = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            dataChange = true
        }
    }
    /**
     * The radio groups share this listener, and any change of checked button marks the form as
     * edited.
     */
    private val checkChangeListener = RadioGroup.OnCheckedChangeListener { _, _ ->
        dataChange = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_info)
        // Gives all six radio buttons the same fixed-size icon before any content is shown.
        setIconSize(rb_one_child_1)
        setIconSize(rb_one_child_0)
        setIconSize(rb_sex_1)
        setIconSize(rb_sex_2)
        setIconSize(rb_marriage_0)
        setIconSize(rb_marriage_1)
        findViewById<TextView>(R.id.base_tv_title).text = "修改个人信息"
        val rightBtn = findViewById<TextView>(R.id.base_tv_right)
        rightBtn.visibility = View.VISIBLE
        rightBtn.text = "保存"
        // The right-hand title button acts as Save. When nothing has changed it behaves like Back,
        // so the page closes with no request.
        rightBtn.debounceClick {
            if (dataChange) {
                // Checks run in this order: name, login name, mobile presence, then mobile format.
                // The first failure shows a toast and stops. Email, phone, ID card and the option
                // fields may stay empty.
                if (et_name.trimText().isBlank()) {
                    AppMethods.showToast("姓名不能为空")
                    return@debounceClick
                }
                if (et_login_name.trimText().isBlank()) {
                    AppMethods.showToast("登录名不能为空")
                    return@debounceClick
                }
                if (et_mobile.trimText().isBlank()) {
                    AppMethods.showToast("手机号不能为空")
                    return@debounceClick
                }
                if (!CommonMethods.validatePhone(et_mobile.trimText())) {
                    AppMethods.showToast("请输入正确的手机号")
                    return@debounceClick
                }
                // Nation and education are sent as their view tags, which hold IDs, not the
                // displayed labels. A tag that was never set gives null. Each radio group is
                // mapped to a code string, or to "" when no button in it is checked.
                mPresenter?.saveMyInfo(
                    et_name.trimText(),
                    et_login_name.trimText(),
                    et_email.trimText(),
                    et_phone.trimText(),
                    et_mobile.trimText(),
                    et_id_card.trimText(),
                    tv_nation.tag?.toString(),
                    tv_birthday.trimText(),
                    birthplaceProvinceId,
                    birthplaceCityId,
                    birthplaceCountyId,
                    when {
                        rb_one_child_0.isChecked -> {
                            "0"
                        }
                        rb_one_child_1.isChecked -> {
                            "1"
                        }
                        else -> {
                            ""
                        }
                    },
                    when {
                        rb_sex_1.isChecked -> {
                            "1"
                        }
                        rb_sex_2.isChecked -> {
                            "2"
                        }
                        else -> {
                            ""
                        }
                    },
                    tv_education.tag?.toString(),
                    when {
                        rb_marriage_0.isChecked -> {
                            "0"
                        }
                        rb_marriage_1.isChecked -> {
                            "1"
                        }
                        else -> {
                            ""
                        }
                    }
                )
            } else {
                // This path is reached only with dataChange false, so onBackPressed closes the
                // page without a dialog.
                onBackPressed()
            }
        }
        // showUserInfo must run before setAction. Otherwise the watchers would already be attached
        // and filling the fields would set dataChange on every open.
        showUserInfo()
        setAction()
    }

    private fun setAction() {
        ll_birthday.debounceClick {
            showBirthdayPickDialog()
        }
        ll_nation.debounceClick {
            // The nation list is requested again on every tap, and the picker opens only once the
            // list is delivered to showNationChoose.
            mPresenter?.getNationList()
        }
        ll_native_place.debounceClick {
            // Request code 100 must match the check in onActivityResult.
            startActivityForResult(Intent(this@EditUserInfoActivity, ChooseAddressActivity::class.java), 100)
        }
        ll_education.debounceClick {
            mPresenter?.getEducationList()
        }
        // Shows a lowercase x in the ID card as an uppercase X on screen only; the Editable itself
        // keeps the character as typed.
        et_id_card.transformationMethod = object : ReplacementTransformationMethod(){
            override fun getOriginal() = charArrayOf('x')
            override fun getReplacement() = charArrayOf('X')
        }
        et_name.addTextChangedListener(textChangeListener)
        et_login_name.addTextChangedListener(textChangeListener)
        et_email.addTextChangedListener(textChangeListener)
        et_phone.addTextChangedListener(textChangeListener)
        et_mobile.addTextChangedListener(textChangeListener)
        et_id_card.addTextChangedListener(textChangeListener)
        // These TextViews are filled by pickers and the address result, not by typing. Watching
        // them means a picker selection or a new birthplace also counts as an edit. Setting only a
        // tag does not trigger the watcher.
        tv_birthday.addTextChangedListener(textChangeListener)
        tv_nation.addTextChangedListener(textChangeListener)
        tv_native_place.addTextChangedListener(textChangeListener)
        tv_education.addTextChangedListener(textChangeListener)
        rg_one_child.setOnCheckedChangeListener(checkChangeListener)
        rg_sex.setOnCheckedChangeListener(checkChangeListener)
        rg_marriage.setOnCheckedChangeListener(checkChangeListener)
    }

    /**
     * Only a successful result for request 100 is applied. A cancelled pick keeps the previous
     * text and IDs. An OK result with no intent sets all four values to null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            tv_native_place.text = data?.getStringExtra("address")
            birthplaceProvinceId = data?.getStringExtra("provinceId")
            birthplaceCityId = data?.getStringExtra("cityId")
            birthplaceCountyId = data?.getStringExtra("countyId")
        }
    }

    /**
     * With unsaved edits, a confirmation dialog is shown. Only its OK callback is handled here,
     * and it finishes the activity without saving.
     */
    override fun onBackPressed() {
        if (dataChange) {
            val dialog = CommonIOSDialog(this)
            dialog.setTitle("提示")
            dialog.setContentStr("还未保存修改后的内容，退出本页面后将丢失修改后的信息，确认离开本页面么？")
            dialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                override fun clickCommonOk(dialog: Dialog) {
                    finish()
                }
            })
            dialog.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * When no cached user info exists, the method returns at once and every field stays empty.
     */
    private fun showUserInfo() {
        val userInfo = UserInfoDetailManager.getUserInfo()
        userInfo ?: return
        et_name.setText(userInfo.user?.name)
        et_login_name.setText(userInfo.user?.loginName)
        et_email.setText(userInfo.user?.email)
        et_phone.setText(userInfo.user?.phone)
        et_mobile.setText(userInfo.user?.mobile)
        et_id_card.setText(userInfo.idCard)
        // Keeps only the first ten characters, the date part of a value such as "1995-02-01
        // 00:00:00", which gives "1995-02-01".
        tv_birthday.text = userInfo.birthday?.substring(0, 10)
        tv_nation.text = userInfo.nationStr
        tv_nation.tag = userInfo.nationId
        // City and county are appended only when a city exists, and a null county adds "". For
        // example, province P, city C and county null give "PC". A null province gives "",
        // whatever the other parts hold.
        tv_native_place.text = if (userInfo.birthplaceProvince == null) "" else
            userInfo.birthplaceProvince + (if (userInfo.birthplaceCity != null) userInfo.birthplaceCity + (userInfo.birthplaceCounty ?: "") else "")
        birthplaceProvinceId = userInfo.birthplaceProvinceId
        birthplaceCityId = userInfo.birthplaceCityId
        birthplaceCountyId = userInfo.birthplaceCountyId
        // A null value leaves both buttons unchecked, so save sends "". A "0" checks
        // rb_one_child_0, and any other value checks rb_one_child_1. The sex and marriage blocks
        // below follow the same pattern.
        if (userInfo.blOneChild != null) {
            if (userInfo.blOneChild == "0") {
                rb_one_child_0.isChecked = true
            } else {
                rb_one_child_1.isChecked = true
            }
        }
        if (userInfo.sex != null) {
            if (userInfo.sex == "1") {
                rb_sex_1.isChecked = true
            } else {
                rb_sex_2.isChecked = true
            }
        }
        tv_education.text = userInfo.educationStr
        tv_education.tag = userInfo.education
        if (userInfo.blMarriage != null) {
            if (userInfo.blMarriage == "0") {
                rb_marriage_0.isChecked = true
            } else {
                rb_marriage_1.isChecked = true
            }
        }
    }

    /**
     * The picker is built on the first call and reused afterwards. Each call loads the passed list
     * with setPicker and shows it. A selection writes the label as text and the value as the tag
     * that save sends.
     */
    override fun showEducationChoose(educations: ArrayList<Education>) {
        if (educationSelectDialog == null) {
            educationSelectDialog = OptionsPickerBuilder(this@EditUserInfoActivity) { options1, option2, options3, v ->
                tv_education.text = educations[options1].label
                tv_education.tag = educations[options1].value
            }
                .isDialog(true)
                .setTitleText("学历选择")
                .setCancelColor(resources.getColor(R.color.green_66ced6))
                .setSubmitColor(resources.getColor(R.color.green_66ced6))
                .setTextColorOut(resources.getColor(R.color.green_999999))
                .setTextColorCenter(AppMethods.getResColor(R.color.green_66ced6))
                .setContentTextSize(20)
                .build<Education>()
            // The dialog exists because the picker was built with isDialog(true). The content is
            // pinned to the bottom at full width, the window fills the screen, and it slides in
            // over a background dimmed to 0.3.
            val mDialog = educationSelectDialog!!.dialog
            if (mDialog != null) {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                )
                params.leftMargin = 0
                params.rightMargin = 0
                educationSelectDialog!!.dialogContainerLayout.layoutParams = params
                val mWindow = mDialog.window
                mWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                mWindow?.setWindowAnimations(R.style.picker_view_slide_anim)
                mWindow?.setGravity(Gravity.BOTTOM)
                mWindow?.setDimAmount(0.3f)
            }
        }
        // Runs on every call, so the picker shows whichever list was most recently delivered.
        educationSelectDialog!!.setPicker(educations)
        educationSelectDialog!!.show()
    }

    /**
     * Works the same way as the education picker, but stores the nation name as text and its id as
     * the tag.
     */
    override fun showNationChoose(nations: ArrayList<Nation>) {
        if (nationSelectDialog == null) {
            nationSelectDialog = OptionsPickerBuilder(this@EditUserInfoActivity) { options1, option2, options3, v ->
                tv_nation.text = nations[options1].nation
                tv_nation.tag = nations[options1].id
            }
                .isDialog(true)
                .setTitleText("民族选择")
                .setCancelColor(resources.getColor(R.color.green_66ced6))
                .setSubmitColor(resources.getColor(R.color.green_66ced6))
                .setTextColorOut(resources.getColor(R.color.green_999999))
                .setTextColorCenter(AppMethods.getResColor(R.color.green_66ced6))
                .setContentTextSize(20)
                .build<Nation>()
            // Applies the same bottom-sheet window styling as the education picker.
            val mDialog = nationSelectDialog!!.dialog
            if (mDialog != null) {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                )
                params.leftMargin = 0
                params.rightMargin = 0
                nationSelectDialog!!.dialogContainerLayout.layoutParams = params
                val mWindow = mDialog.window
                mWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                mWindow?.setWindowAnimations(R.style.picker_view_slide_anim)
                mWindow?.setGravity(Gravity.BOTTOM)
                mWindow?.setDimAmount(0.3f)
            }
        }
        nationSelectDialog!!.setPicker(nations)
        nationSelectDialog!!.show()
    }

    private fun showBirthdayPickDialog() {
        if (birthdayPicker == null) {
            val selectedDate = Calendar.getInstance()
            // Calendar months are zero-based, so (1995, 1, 1) is 1 February 1995 and (1900, 0, 1)
            // is 1 January 1900. The end date is the time the picker is first built. The initial
            // position never follows the current birthday text.
            selectedDate.set(1995, 1, 1)
            val startDate = Calendar.getInstance()
            startDate.set(1900, 0, 1)
            val endDate = Calendar.getInstance()
            //时间选择器
            birthdayPicker = TimePickerBuilder(this@EditUserInfoActivity, OnTimeSelectListener { date, v ->//选中事件回调
                tv_birthday.text = DateUtils.formatDateByLine(date, DateUtils.SYMBOL_FORMAT.SYMBOL_YYYYMMDD)
            })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isDialog(true)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setCancelColor(resources.getColor(R.color.green_66ced6))
                .setSubmitColor(resources.getColor(R.color.green_66ced6))
                .setTextColorCenter(resources.getColor(R.color.black_333333))
                .setTextColorOut(resources.getColor(R.color.black_333333))
                .build()
            // Unlike the option pickers, this window keeps its default size, and only its
            // animation, gravity and dim are changed.
            val mDialog = birthdayPicker!!.dialog
            if (mDialog != null) {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                )
                params.leftMargin = 0
                params.rightMargin = 0
                birthdayPicker!!.dialogContainerLayout.layoutParams = params
                val mWindow = mDialog.window
                mWindow?.setWindowAnimations(R.style.picker_view_slide_anim)
                mWindow?.setGravity(Gravity.BOTTOM)
                mWindow?.setDimAmount(0.3f)
            }
        }
        // The picker was created above when it was missing, so show always has an instance to act
        // on.
        birthdayPicker?.show()
    }

    /**
     * 设置大小, 不被系统默认尺寸干扰
     */
    fun setIconSize(view: AppCompatRadioButton) {
        // Bounds are set explicitly because setCompoundDrawables uses the drawable's own bounds.
        // Here that gives a 65×65 pixel square (13 × 5), whatever the intrinsic size.
        val iconSize = 13
        //获取单选按钮图像
        val drawable = resources.getDrawable(R.drawable.slt_com_radio)
        //设置大小
        drawable.setBounds(0, 0, iconSize * 5, iconSize * 5)
        // Replaces every compound drawable on the button, and places the icon on the left.
        view.setCompoundDrawables(drawable, null, null, null)//设置位置到左边
    }
}
