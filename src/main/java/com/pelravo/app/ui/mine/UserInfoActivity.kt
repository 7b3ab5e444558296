/*
 * Displays the full cached user profile and offers a title-bar action that opens
 * EditUserInfoActivity. Every field is read from UserInfoDetailManager inside showUserInfo, which
 * runs at creation and repaints from the current cache each time it is invoked. A
 * RefreshUserInfoEvent makes the screen ask its presenter to fetch the details again. EventBus
 * registration lasts from onCreate to onDestroy.
 */
package com.pelravo.app.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.RefreshUserInfoEvent
import com.pelravo.app.ui.mine.presenter.UserInfoPresenter
import com.pelravo.app.ui.mine.view.UserInfoView
import com.pelravo.app.utils.UserInfoDetailManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoActivity : BaseActivity<UserInfoView, UserInfoPresenter>(), UserInfoView {

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the layout is set, so the subscription covers the whole activity life
        // until onDestroy.
        EventBus.getDefault().register(this)

        setContentView(R.layout.activity_user_info)
        //标题
        val baseTvTitle = findViewById<TextView>(R.id.base_tv_title)
        baseTvTitle.setText("个人信息")
        val baseTvRight = findViewById<TextView>(R.id.base_tv_right)
        baseTvRight.setVisibility(View.VISIBLE)
        baseTvRight.text = "修改"

        // Started with startActivity, so this screen gets no result back.
        baseTvRight.debounceClick {
            var intent = Intent(this, EditUserInfoActivity::class.java)
            startActivity(intent)
        }

        // Must follow setContentView, or the findViewById lookups inside would find no views.
        showUserInfo()

    }

    override fun showUserInfo() {
        // With an empty cache nothing is set, and the layout keeps its default text.
        var userInfo = UserInfoDetailManager.getUserInfo()
        if (null != userInfo) {
            var tvName = findViewById<TextView>(R.id.tv_name)
            tvName.setText(userInfo?.user?.name)
            var tvLoginName = findViewById<TextView>(R.id.tv_login_name)
            tvLoginName.setText(userInfo?.user?.loginName)
            var tvEmail = findViewById<TextView>(R.id.tv_email)
            tvEmail.setText(userInfo?.user?.email)
            var tvPhone = findViewById<TextView>(R.id.tv_phone)
            tvPhone.setText(userInfo?.user?.phone)
            var tvMobile = findViewById<TextView>(R.id.tv_mobile)
            tvMobile.setText(userInfo?.user?.mobile)
            var tvIdCard = findViewById<TextView>(R.id.tv_id_card)
            tvIdCard.setText(userInfo?.idCard)

            var tvBirthDay = findViewById<TextView>(R.id.tv_birthday)
            // Keeps only the first ten characters of the birthday's string form.
            tvBirthDay.setText(userInfo?.birthday?.toString()?.substring(0, 10))
            var tvNation = findViewById<TextView>(R.id.tv_nation)
            tvNation.setText(userInfo?.nationStr)
            var tvNativePlace = findViewById<TextView>(R.id.tv_native_place)
            // Parts are joined with no separator; for example province P, city null, county K
            // gives just P, since a null city also hides the county.
            var province = userInfo?.birthplaceProvince
            var city = userInfo?.birthplaceCity
            var county = userInfo?.birthplaceCounty
            // City and county are only shown below a known province / city
            tvNativePlace.setText(
                if (province == null) "" else "$province${if (city == null) "" else "$city${if (county == null) "" else county}"}"
            )
            var tvOneChild = findViewById<TextView>(R.id.tv_one_child)
            // Null shows blank, "0" gives the first label, and any other value, including
            // unexpected codes, gives the second.
            tvOneChild.setText(if (userInfo.blOneChild == null) "" else if (userInfo.blOneChild == "0") "否" else "是")

            var tvSex = findViewById<TextView>(R.id.tv_sex)
            // Same three-way mapping keyed on "1": null is blank, "1" gives the first label,
            // everything else the second.
            tvSex.setText(if (userInfo.sex == null) "" else if (userInfo.sex == "1") "男" else "女")
            var tvEducation = findViewById<TextView>(R.id.tv_education)
            tvEducation.setText(userInfo.educationStr)
            var tvMarriage = findViewById<TextView>(R.id.tv_marriage)
            // Follows the one-child pattern: null blank, "0" the first label, anything else the
            // second.
            tvMarriage.setText(
                if (userInfo.blMarriage == null) "" else if (userInfo.blMarriage == "0") "未婚" else "已婚"
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Main-thread delivery; each event requests a fresh fetch whether or not the cache is filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPatientInfo(t: RefreshUserInfoEvent) {
        mPresenter?.getMyInfoDetail()
    }
}
