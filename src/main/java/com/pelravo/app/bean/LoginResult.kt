package com.pelravo.app.bean

import com.android.common.http.BaseItem

/**
 * 登录 bean
 * **/
data class LoginResult(var token: String?, var userInfo: User?) : BaseItem()
