/*
 * Holds one ApiLogout service, created through ServiceUtil on first access and reused afterwards.
 */
package com.android.common.user

import com.android.common.http.ServiceUtil

/**
 * 登出退出登录；
 */
object LogoutApi {

    val service: ApiLogout by lazy {
        ServiceUtil.getAppApiService(ApiLogout::class.java)
    }


}
