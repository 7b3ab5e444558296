package com.android.common.http

import java.io.Serializable

/**
 * 所有后台返回对象最外层的基类封装，不可删除
 */
open class BaseItem : Serializable
