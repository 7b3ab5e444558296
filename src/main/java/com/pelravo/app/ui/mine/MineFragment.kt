/*
 * Shows the signed-in user's name and office on this screen and routes its rows to the profile,
 * privacy page, update check, password change and logout. Name and office come from the cached
 * details in UserInfoDetailManager, both when the view is built and again in showUserInfo. When
 * that cache is empty, onResume and the my-info row ask the presenter to fetch it. A
 * RefreshUserInfoEvent asks for the same fetch. EventBus registration spans onCreate to onDestroy
 * rather than the view's lifetime.
 */
package com.pelravo.app.ui.mine

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.android.common.base.BaseFragment
import com.android.common.base.SimpleWebActivity
import com.android.common.ktextensions.debounceClick
import com.android.common.widgets.CommonIOSDialog
import com.android.utils.AppInfo
import com.pelravo.app.R
import com.pelravo.app.bean.RefreshUserInfoEvent
import com.pelravo.app.net.H5UrlFactory
import com.pelravo.app.ui.main.MainActivity
import com.pelravo.app.ui.mine.presenter.UserInfoPresenter
import com.pelravo.app.ui.mine.view.UserInfoView
import com.pelravo.app.utils.UserInfoDetailManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment<UserInfoView, UserInfoPresenter>(), UserInfoView {

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than in onViewCreated, so it pairs with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //名字
        val tvName: TextView = requireView().findViewById(R.id.tv_name)
        // Falls back to placeholder text when the cache, its user or the name is null; office has
        // no fallback, so a missing office leaves the text empty.
        tvName.setText(UserInfoDetailManager.getUserInfo()?.user?.name ?: "未知姓名")

        //机构
        val tvOffice: TextView = requireView().findViewById(R.id.tv_office)
        tvOffice.setText(UserInfoDetailManager.getUserInfo()?.user?.office?.name)

        //我的信息
        val llMyInfo: LinearLayout = requireView().findViewById(R.id.ll_my_info)
        // With no cached details, a tap only triggers a fetch, because UserInfoActivity fills its
        // fields solely from the cache.
        llMyInfo.debounceClick {
            if (UserInfoDetailManager.getUserInfo() == null) {
                mPresenter?.getMyInfoDetail()
            } else {
                var intent = Intent(requireActivity(), UserInfoActivity::class.java)
                startActivity(intent)
            }
        }

        //隐私政策
        val llGotoPrivacy: LinearLayout = requireView().findViewById(R.id.ll_goto_privacy)
        llGotoPrivacy.debounceClick {
            SimpleWebActivity.show(requireContext(), H5UrlFactory.privateRight)
        }

        //当前版本
        val tvCurrentVersion: TextView = requireView().findViewById(R.id.tv_current_version)
        tvCurrentVersion.setText("当前版本 ${AppInfo.versionName}")
        //检查更新
        val llUpdate: LinearLayout = requireView().findViewById(R.id.ll_update)
        // Delegates the update check to the hosting activity, cast to MainActivity.
        llUpdate.debounceClick {
            (activity as MainActivity).upgrade(true, true, false, null)
        }

        //修改密码
        val llChangePassword: LinearLayout = requireView().findViewById(R.id.ll_change_password)
        llChangePassword.debounceClick {
            val intent = Intent(requireActivity(), ChangePasswordActivity::class.java)
            startActivity(intent)
        }

        //退出登录
        val llLogout: LinearLayout = requireView().findViewById(R.id.ll_logout)
        // Logout needs confirmation; only the OK button reaches the presenter.
        llLogout.debounceClick {
            val dialog = CommonIOSDialog(requireContext())
            dialog.setContentStr("确认退出登录么？")
            dialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {

                override fun clickCommonCancel(dialog: Dialog) {
                    super.clickCommonCancel(dialog)
                }

                override fun clickCommonOk(dialog: Dialog) {
                    mPresenter?.logout()
                }
            })
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning here with an empty cache retries the fetch; once
        // details are cached it does nothing.
        if (UserInfoDetailManager.getUserInfo() == null) {
            mPresenter?.getMyInfoDetail()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard makes unregister run only while the onCreate registration is still in place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Repeats the name and office binding from onViewCreated, rereading the cache so the text
     * matches what it holds now.
     */
    override fun showUserInfo() {
        //名字
        val tvName: TextView = requireView().findViewById(R.id.tv_name)
        tvName.setText(UserInfoDetailManager.getUserInfo()?.user?.name ?: "未知姓名")

        //机构
        val tvOffice: TextView = requireView().findViewById(R.id.tv_office)
        tvOffice.setText(UserInfoDetailManager.getUserInfo()?.user?.office?.name)
    }

    /**
     * Delivered on the main thread; unlike onResume, it fetches even when details are already
     * cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPatientInfo(t: RefreshUserInfoEvent) {
        mPresenter?.getMyInfoDetail()
    }
}
