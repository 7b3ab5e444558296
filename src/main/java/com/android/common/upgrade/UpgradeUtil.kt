/*
 * Runs the in-app update flow from a server version record: dealUpgrade decides whether to prompt
 * and wires the dialog, dealDownload fetches the package once storage permission is granted, and
 * isSignedLikeApp checks the file before install. Control runs from the confirm button through the
 * permission callback into the download listener, which drives the progress dialog. The only
 * persisted state is the skipped version in UpgradeSPManager.
 */
package com.android.common.upgrade

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.app.Dialog

import com.android.base.common.PermissionCallBack
import com.android.common.base.BaseActivity
import com.android.common.constants.HostHolder
import com.android.common.http.ServiceUtil
import com.android.common.widgets.CommonIOSDialog
import com.android.common.widgets.UpgradeProgressDialog
import com.android.httputils.download.DownloadListener
import com.android.httputils.download.DownloadUtils
import com.android.utils.AppInfo
import com.android.utils.AppMethods
import com.android.utils.CommonMethods
import com.android.utils.FileUtils
import com.android.utils.encrypt.Md5
import java.io.File

object UpgradeUtil {
    val upgradeApi: UpgradeApi = ServiceUtil.getAppApiService(UpgradeApi::class.java)


    /**
     * Returns false when no prompt is shown and true otherwise, including when the activity is
     * already finishing; only with recordIgnoreVersion false does an up-to-date result produce a
     * toast.
     */
    fun dealUpgrade(activity: BaseActivity<*, *>,
                    upgradeDialog: CommonIOSDialog,
                    progressDialog: UpgradeProgressDialog,
                    recordIgnoreVersion: Boolean,
                    upgradeItem: UpgradeItem): Boolean {
        val forceUpgrade = upgradeItem.forceUpdate == 1

        // A skipped version is honoured only for non-forced updates and only when
        // recordIgnoreVersion is set; e.g. stored "2.1.0", server "2.1.0" and forceUpdate 0 return
        // false with no dialog.
        if (!forceUpgrade && UpgradeSPManager.ignoreUpgradeVersionName == upgradeItem.clientVersion && recordIgnoreVersion) {
            return false
        }
        // A non-negative comparison means the installed version is not behind the server's, so
        // nothing is offered.
        if (CommonMethods.versionCompare(AppInfo.versionName, upgradeItem.clientVersion) >= 0 && !recordIgnoreVersion) {
            // 如果当前版本不低于服务器版本
            AppMethods.showToast("当前已经是最新版本")
            return false
        } else if (CommonMethods.versionCompare(AppInfo.versionName, upgradeItem.clientVersion) >= 0 && recordIgnoreVersion) {
            return false
        }
        if (activity.isFinishing) return true
        upgradeDialog.setTitle("版本更新")
        upgradeDialog.setContentStr(upgradeItem.updateInfo ?: "应用有新版本，建议您更新")
        if (forceUpgrade) {
            if (!upgradeDialog.isShowing) {
                upgradeDialog.setShowCancel(false)    // 是否显示取消键
                upgradeDialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                    override fun clickCommonOk(dialog: Dialog) {
                        activity.getPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object :
                            PermissionCallBack {
                            // The prompt closes only after permission succeeds; on failure it
                            // stays open, which for a forced update leaves no cancel button.
                            override fun success() {
                                dialog.dismiss()
                                dealDownload(upgradeItem.downloadUrl, progressDialog, forceUpgrade)
                            }

                            override fun fail(context: Context) {
                                activity.showPermissionsFailDialog("无下载应用包", "请前往设置中检查应用权限\n确保本应用能够使用存储权限")
                            }
                        })
                    }
                }, false)
                upgradeDialog.show()
            }
        } else {
            upgradeDialog.setShowCancel(true)
            upgradeDialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                override fun clickCommonOk(dialog: Dialog) {
                    activity.getPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object :
                        PermissionCallBack {
                        override fun success() {
                            dialog.dismiss()
                            dealDownload(upgradeItem.downloadUrl, progressDialog, forceUpgrade)
                        }

                        override fun fail(context: Context) {
                            activity.showPermissionsFailDialog("无下载应用包", "请前往设置中检查应用权限\n确保本应用能够使用存储权限")
                        }
                    })
                }

                override fun clickCommonCancel(dialog: Dialog) {
                    dialog.dismiss()
                    if (recordIgnoreVersion) {
                        // 将该服务器版本记为忽略版本
                        UpgradeSPManager.ignoreUpgradeVersionName = upgradeItem.clientVersion
                    }
                }
            })
            upgradeDialog.show()
        }
        return true
    }


    /**
     * 处理下载逻辑
     */
    internal fun dealDownload(downloadUrl: String?, progressDialog: UpgradeProgressDialog?, isForceUpgrade: Boolean = false) {
        if (downloadUrl == null) {
            AppMethods.showToast("下载地址为空，请稍后重试")
            return
        }
        val downloadUtils = DownloadUtils(HostHolder.H5_HOST + "app/")
        progressDialog?.setCancelBtnEnable(if (isForceUpgrade) false else true)
        // Any dismissal of the progress dialog, whether by the user or by the listener below,
        // calls cancelDownload.
        progressDialog?.setOnDismissListener { downloadUtils.cancelDownload() }
        progressDialog?.show()
        val fileDir = FileUtils.getFileDirs(AppInfo.appContext, "APP")
        // The path is plain concatenation, so the directory string must end with a separator;
        // hashing the URL gives each URL one fixed file name that a later download writes to
        // again.
        val fileName = fileDir + Md5.encrypt(downloadUrl) + ".apk"
        downloadUtils.download(downloadUrl, fileName, object : DownloadListener {
            override fun onProgress(progress: Long, total: Long, done: Boolean) {
                progressDialog?.updateProgress(total, progress)
            }

            override fun onFail(errorMsg: String?) {
                // Failure feedback appears only while the progress dialog is visible, so with a
                // null dialog a failure is silent.
                if (progressDialog?.isShowing == true) {
                    AppMethods.showToast("安装包下载失败，请稍后重试")
                    progressDialog.dismiss()
                }
            }

            override fun onComplete() {
                progressDialog?.dismiss()
                // Installation is gated on the package check; a rejected file is removed so the
                // fixed path holds no unverified package.
                if (!isSignedLikeApp(AppInfo.appContext, fileName)) {
                    File(fileName).delete()
                    AppMethods.showToast("安装包校验失败，请稍后重试")
                    return
                }
                AppMethods.installApk(AppInfo.appContext, fileName)
            }
        })

    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private fun isSignedLikeApp(context: Context, apkPath: String): Boolean {
        val pm = context.packageManager
        // An archive that cannot be parsed yields null and is rejected, as is a different package
        // name.
        val archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES) ?: return false
        if (archiveInfo.packageName != context.packageName) return false
        val downloaded = archiveInfo.signatures ?: return false
        val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures ?: return false
        // An empty signature array is rejected here, since two empty sets would otherwise compare
        // equal.
        if (downloaded.isEmpty()) return false
        // Signatures are compared as sets of their string forms, so order and duplicates do not
        // matter; e.g. {A,B} against {B,A} passes, {A} against {A,B} fails.
        return downloaded.map { it.toCharsString() }.toSet() == installed.map { it.toCharsString() }.toSet()
    }
}
