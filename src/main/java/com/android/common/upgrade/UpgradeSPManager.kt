/*
 * Stores the app version the user chose to skip, cached in memory and written through to shared
 * preferences on every set.
 */
package com.android.common.upgrade

import com.android.utils.AppInfo
import com.android.utils.BaseSharePreference

/**
 * 持久化数据
 */
object UpgradeSPManager : BaseSharePreference(AppInfo.appContext) {
    private const val IGNORE_UPGRADE_VERSION_NAME = "ignoreUpgradeVersionName"
    // 忽略升级记录
    var ignoreUpgradeVersionName: String = ""
        get() {
            // Empty means not yet loaded, so reads go to storage until a non-empty value is
            // cached.
            if (field.isNotEmpty()) {
                return field
            }
            field = getDString(IGNORE_UPGRADE_VERSION_NAME)
            return field
        }
        set(value) {
            field = value
            saveData(IGNORE_UPGRADE_VERSION_NAME, value)
        }
}
