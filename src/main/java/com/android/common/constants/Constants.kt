/*
 * Compile-time flags that switch analytics and push integrations on or off, their app identifiers,
 * and the platform name sent with requests.
 */
package com.android.common.constants

// 友盟
const val UMENG_KEY  = "UMENG_KEY_PLACEHOLDER"
const val USE_UMENG = false // 是否使用友盟

// 推送
const val USE_LBS = false //LBS平台
const val USE_JPUSH = false
const val USE_MIPUSH = false //小米云平台相关

// 小米平台的相关信息
const val MI_APP_ID = "MI_APP_ID_PLACEHOLDER"
const val MI_APP_KEY = "MI_APP_KEY_PLACEHOLDER"

const val ANDROID = "android"
const val SECRET_KEY = "SECRET_KEY_PLACEHOLDER"//加密key
