/*
 * Lazily builds the one shared Api instance through ServiceUtil, with a header hook that attaches
 * the stored user token as authToken.
 */
package com.pelravo.app.net

import android.text.TextUtils
import com.android.common.http.ServiceUtil
import com.android.common.user.UserInfoManager
import okhttp3.Request

object AppApi {
    val service: Api by lazy {
        ServiceUtil.getAppApiService(Api::class.java, object : ServiceUtil.AddCommonHeader {
            override fun addCommonHeader(oldRequest: Request): Request {
                var request = oldRequest
                // TextUtils.isEmpty covers both null and "", so a token-less request passes
                // through unchanged.
                if (!TextUtils.isEmpty(UserInfoManager.userToken)) {
                    request = oldRequest.newBuilder().header("authToken", UserInfoManager.userToken).build()
                }
                return request
            }
        })
    }
}
