package com.android.common.constants

//退出，请重新登录
const val LOGIN_FIRST = 999
