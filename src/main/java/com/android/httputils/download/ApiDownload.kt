/*
 * Retrofit call that fetches any URL, streamed rather than buffered whole.
 */
package com.android.httputils.download

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiDownload {
    @GET
    @Streaming
    fun download(@Url url: String): Observable<ResponseBody>
}
