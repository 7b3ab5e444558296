/*
 * Keeps the user's ID, token, name and roles in memory and in a private preferences file, passing
 * ID, token and name through AES on the way in and on the way out. Getters refill an empty cached
 * value from storage, so values survive a restart. login and clearInfo set all four properties and
 * then commit. logout clears them and can reopen the login screen.
 */
package com.android.common.user

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils

import com.android.utils.ActivityStack
import com.android.utils.AppInfo
import com.android.utils.encrypt.AES

/**
 * 【 用户信息管理 】
 */
object UserInfoManager {

    private val mSharedPreferences = AppInfo.AppContext
        .getSharedPreferences("user_info_", Context.MODE_PRIVATE)

    /**
     * One editor is shared by all setters, so a commit also saves any change still staged on it.
     */
    private val mEditor: SharedPreferences.Editor = mSharedPreferences.edit()

    /**
     * 登录，保存用户ID 、 用户token 、用户名称、 用户角色；
     */
    fun login(userId: String, token: String, userName: String, roles: List<String>?) {
        this.userName = userName
        this.userId = userId
        this.userToken = token
        this.roles = roles
        // Persists the roles staged by the roles setter; the other three values were already
        // applied by their own setters.
        mEditor.commit()
    }

    /**
     * 登出，退出用户信息；
     */
    @Synchronized
    fun logout(toLoginActivity: Boolean = true) {

        // Already logged out: there is nothing to clear and no navigation happens.
        if (!isLogin()) {
            return
        }

        clearInfo()

        if (toLoginActivity) {
            // With no activity on the stack the user data is still cleared, but no screen is
            // opened.
            val activity =
                ActivityStack.instance.topActivity ?: return
            val intent = Intent()
            intent.setClassName(
                activity, "com.pelravo.app.ui.login.LoginActivity"
            )
            // Starts a new task cleared above the login screen; the remaining activities are then
            // finished by finishAllActivity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
            ActivityStack.instance.finishAllActivity()
        }
    }

    /**
     * 清除用户信息；
     */
    private fun clearInfo() {
        userId = ""
        userToken = ""
        userName = ""
        roles = null
        mEditor.commit()
    }

    /**
     * 是否登录
     *
     * @return true ： 用户已登录
     * false : 用户未登录
     */
    fun isLogin(): Boolean {
        // Depends only on the ID; an empty cache makes the userId getter read storage first.
        return !TextUtils.isEmpty(userId)
    }

    /**
     * 功能：获取用户ID
     *
     */
    var userId: String = ""
        get() {
            // Reads and decrypts the stored ID whenever the cached value is empty.
            if (TextUtils.isEmpty(field)) {
                field = AES.decrypt(
                    mSharedPreferences.getString(
                        "user_id",
                        ""
                    ),
                    "SALT_PLACEHOLDER"
                )
            }
            return field
        }
        private set(userId) {
            field = userId
            mEditor.putString(
                "user_id",
                AES.encrypt(userId, "SALT_PLACEHOLDER")
            )
                .apply()
        }


    /**
     * 功能：获取用户ID
     *
     * @return 整型user ID ， 默认 - 1
     */
    fun intUid(): Int {
        // Throws NumberFormatException if the stored ID is not a decimal integer, such as "12a";
        // "42" gives 42.
        return if (TextUtils.isEmpty(userId)) -1 else userId.toInt()
    }

    /**
     * 功能：获取用户token
     *
     */
    var userToken: String = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                field = AES.decrypt(
                    mSharedPreferences.getString(
                        "user_token",
                        ""
                    ),
                    "SALT_PLACEHOLDER"
                )
            }
            return field
        }
        private set(token) {
            field = token
            mEditor.putString(
                "user_token",
                AES.encrypt(token, "SALT_PLACEHOLDER")
            )
                .apply()
        }

    /**
     * 功能：获取用户名
     *
     */
    var userName: String = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                field = AES.decrypt(
                    mSharedPreferences.getString(
                        "user_name",
                        ""
                    ),
                    "SALT_PLACEHOLDER"
                )
            }
            return field
        }
        set(userName) {
            field = userName
            mEditor.putString(
                "user_name",
                AES.encrypt(userName, "SALT_PLACEHOLDER")
            )
                .apply()
        }

    /**
     * 功能：获取用户角色;
     *
     */
    var roles: List<String>? = null
        get() {
            // Null or empty reloads from storage; the stored set loses order and duplicates, so
            // ["b","a","a"] can read back as "a" and "b" in either order.
            if (field == null || field?.isEmpty() == true) {
                field = mSharedPreferences.getStringSet(
                    "roles",
                    null
                )?.toList()
            }
            return field
        }
        set(value) {
            field = value
            // Only stages the set; nothing is saved until commit or apply runs on the shared
            // editor.
            mEditor.putStringSet(
                "roles",
                value?.toSet()
            )
        }
}
