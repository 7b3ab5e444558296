package com.android.common.upgrade

import com.android.common.http.BaseItem

/**
 * 升级Item
 */
data class UpgradeItem(
    var clientVersion: String = "",             // 版本号 不可为null
    var forceUpdate: Int = 0,                   // 是否是强制更新
    var downloadUrl: String? = null,
    var updateInfo: String? = null
) : BaseItem()
