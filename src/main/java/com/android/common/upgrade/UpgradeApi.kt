package com.android.common.upgrade

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 升级接口
 */
interface UpgradeApi {

    /**
     * 检查新版本
     */
    @FormUrlEncoded
    @POST("appVersion/updateClientVersion")
    fun checkVersion(
        @Field("platform") platform: String = "Android",
        @Field("clientVersion") clientVersion: String
    ): Observable<UpgradeItem>
}
