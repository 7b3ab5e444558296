/*
 * Splash screen that checks three permissions in a fixed chain and then opens the main screen for
 * a logged-in user or the login screen otherwise. The chain runs phone state, then storage, then
 * coarse location, and each grant calls the next step. Refusing phone state or storage stops the
 * chain with a dialog that offers this app's settings or exit. Refusing location still goes on to
 * navigation. Navigation is a delayed Runnable posted to AppInfo.UIHandler and removed in
 * onDestroy.
 */
package com.pelravo.app.ui.welcome

import android.Manifest
import android.content.Context
import android.content.Intent
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager

import com.android.base.common.PermissionCallBack
import com.android.base.common.PermissionUtils
import com.android.common.base.SimpleActivity
import com.android.common.push.TagAliasOperatorHelper
import com.android.common.user.UserInfoManager
import com.android.common.widgets.CommonIOSDialog
import com.android.utils.AppInfo
import com.android.utils.AppMethods
import com.android.utils.StatusBarHelper
import com.pelravo.app.R
import com.pelravo.app.ui.login.LoginActivity
import com.pelravo.app.ui.main.MainActivity

class WelcomeActivity : SimpleActivity() {

    /**
     * Time in milliseconds taken in each onStart; every permission step measures elapsed time from
     * it.
     */
    private var start: Long = 0
    /**
     * Remaining splash delay in milliseconds, cut by elapsed time at each step and raised to at
     * least 500 in jump.
     */
    private var showLength: Long = 2000

    /**
     * Lazy so that one Runnable instance is both posted in jump and removed in onDestroy.
     */
    private val delayEndShowTask by lazy {
        Runnable {
            // Skips navigation if the activity is already finishing, for instance after exit was
            // chosen in a dialog.
            if (!isFinishing) {
                if (UserInfoManager.isLogin()) {
                    val homeIntent = Intent(this@WelcomeActivity, MainActivity::class.java)
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(homeIntent)
                } else {
                    val loginIntent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                    startActivity(loginIntent)
                }
                // Closing the splash after either start means back does not return to it.
                finish()
            }
        }
    }

    private val emulatorWarnDialog: CommonIOSDialog by lazy {
        CommonIOSDialog(this).apply {
            setContentStr(getString(R.string.main_machine_emulator_warn))
            setCancelStr(getString(R.string.main_exit_app))
            setOkStr(getString(R.string.main_continue_use))
            setCancelable(false)
            setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                override fun clickCommonOk(dialog: Dialog) {
                    // 检查设备权限
                    getReadPhoneStatePermission()
                }

                override fun clickCommonCancel(dialog: Dialog) {
                    finish()
                }
            })
        }
    }

    private val rootWarnDialog: CommonIOSDialog by lazy {
        CommonIOSDialog(this).apply {
            setContentStr(getString(R.string.main_machine_root_warn))
            setCancelStr(getString(R.string.main_exit_app))
            setOkStr(getString(R.string.main_continue_use))
            setCancelable(false)
            setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                override fun clickCommonOk(dialog: Dialog) {
                    // 检查设备权限
                    getReadPhoneStatePermission()
                }

                override fun clickCommonCancel(dialog: Dialog) {
                    finish()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the root of its task, it closes at once and skips the whole
        // splash flow.
        if (!isTaskRoot) {
            finish()
            return
        }
        setContentView(R.layout.activity_welcome)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        StatusBarHelper.translucent(this, resources.getColor(R.color.transparent))
        StatusBarHelper.setStatusBarDarkMode(this)


    }

    /**
     * Runs each time the activity becomes visible, so permissions are checked again on every
     * return.
     */
    override fun onStart() {
        super.onStart()
        TagAliasOperatorHelper.instance.setAlias("234432")
        // 记录显示开始时间
        start = System.currentTimeMillis()

        // Starts the chain at the first missing permission, so steps whose permissions are already
        // held are skipped. With all three held, the time spent so far is removed from the delay:
        // 30 ms elapsed gives a 1970 ms post.
        when {
            !PermissionUtils.hasSelfPermissions(
                this, Manifest.permission.READ_PHONE_STATE
            ) -> {
                // 检查设备权限
                getReadPhoneStatePermission()
            }
            !PermissionUtils.hasSelfPermissions(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) -> {
                getStoragePermission()
            }
            !PermissionUtils.hasSelfPermissions(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) -> {
                getLocationPermission()
            }
            else -> {
                showLength -= System.currentTimeMillis() - start
                jump()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending navigation so it cannot start a screen after this activity is gone.
        AppInfo.UIHandler.removeCallbacks(delayEndShowTask)
    }

    /**
     * 检查设备权限
     */
    fun getReadPhoneStatePermission() {
        // Elapsed time since onStart is subtracted here and again in each later step. If 3000 ms
        // have passed, showLength becomes 2000 - 3000 = -1000, and jump then uses 500.
        showLength -= System.currentTimeMillis() - start
        this.getPermissions(
            arrayOf(Manifest.permission.READ_PHONE_STATE),
            object : PermissionCallBack {
                override fun success() {
                    // On grant, device info is set up before the storage request.
                    AppInfo.instance?.initDeviceInfo(AppInfo.appContext)
                    getStoragePermission()
                }

                override fun fail(context: Context) {
                    // Refusal ends the chain here, and no navigation is scheduled from this path.
                    permissionRequest(R.string.main_permission_read_phone_state)
                }
            })
    }

    private fun getStoragePermission() {
        showLength -= System.currentTimeMillis() - start
        this.getPermissions(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            object : PermissionCallBack {
                override fun success() {
                    getLocationPermission()
                }

                override fun fail(context: Context) {
                    permissionRequest(R.string.main_permission_storage)
                }
            })
    }

    private fun getLocationPermission() {
        showLength -= System.currentTimeMillis() - start
        this.getPermissions(
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
            object : PermissionCallBack {
                // Location is optional: grant and refusal both lead to jump.
                override fun success() {
                    jump()
                }

                override fun fail(context: Context) {
                    jump()
                }
            })
    }

    /**
     * Builds a dialog that cannot be cancelled for a refused permission. OK opens this app's
     * settings, and cancel closes the splash.
     */
    private fun permissionRequest(strResId: Int) {
        val dialog = CommonIOSDialog(this@WelcomeActivity)
        dialog.setTitle("权限获取失败")
        dialog.setContentStr(getString(strResId))
        dialog.setCancelStr(getString(R.string.main_exit_app))
        dialog.setOkStr(getString(R.string.main_goto_permission))
        dialog.setCancelable(false)
        dialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
            override fun clickCommonOk(clicked: Dialog) {
                // The click parameter is named clicked, so dialog here is the local built above.
                AppMethods.openMyAppSetting(dialog.context)
            }

            override fun clickCommonCancel(dialog: Dialog) {
                finish()
            }
        })
        dialog.show()
    }

    private fun jump() {
        // A floor of 500 ms, so a negative showLength such as -1000 still gives a short delay.
        if (showLength < 500) {
            showLength = 500
        }
        // Posted on the shared UI handler; onDestroy removes the same Runnable.
        AppInfo.UIHandler.postDelayed(delayEndShowTask, showLength)
    }

}
