/*
 * Keeps one in-memory UserDetail shared across the app; setting replaces it and clearing empties
 * it.
 */
package com.pelravo.app.utils

import com.pelravo.app.bean.UserDetail

object UserInfoDetailManager {

    /**
     * Null until first set or after clearing, so getUserInfo callers must handle null.
     */
    private var userInfo: UserDetail? = null

    /**
     * 设置用户信息
     */
    fun setUserInfo(user: UserDetail) {
        userInfo = user
    }

    /**
     * 清除用户信息
     */
    fun clearUserInfo() {
        userInfo = null
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() = userInfo

}
