/*
 * Declares a Retrofit form-encoded POST that sends a user ID to the logout endpoint and returns an
 * Observable of BaseItem.
 */
package com.android.common.user

import com.android.common.http.BaseItem

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiLogout {
    @FormUrlEncoded
    @POST("user/loginOut")
    fun loginOut(@Field("userId") userId: String): Observable<BaseItem>
}
