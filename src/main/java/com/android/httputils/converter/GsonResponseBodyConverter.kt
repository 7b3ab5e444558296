/*
 * Reads the whole body as text and parses it with the given adapter. When hasEnvelope is set, it
 * also unwraps BasicResponse. An error flag becomes ServerResponseException, a null payload
 * becomes NoDataException, and otherwise the data field is returned.
 */
package com.android.httputils.converter

import com.android.httputils.common.BasicResponse
import com.android.httputils.exception.NoDataException
import com.android.httputils.exception.ServerResponseException
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter

class GsonResponseBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>,
    private var hasEnvelope: Boolean
) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        // use closes the body after reading, even when parsing or unwrapping throws.
        value.use {
            // string() loads the entire body into memory before parsing.
            val response = it.string()
            @Suppress("UNCHECKED_CAST")
            val result: T =
                if (hasEnvelope) {
                    // A JSON null parses to null, which is reported as a TypeCastException.
                    val basicResponse =
                        (adapter.fromJson(response)
                            ?: throw TypeCastException("null cannot be cast to non-null type com.android.httputils.common.BasicResponse<T>")) as BasicResponse<T>
                    // isError is checked before data, so an error response still throws even when
                    // it carries a payload, which is passed along.
                    if (basicResponse.isError) {
                        throw ServerResponseException(
                            basicResponse.errorCode,
                            basicResponse.errorMsg,
                            basicResponse.data
                        )
                    } else if (basicResponse.data == null) {
                        throw NoDataException()
                    } else {
                        basicResponse.data!!
                    }
                } else {
                    // Without an envelope, the parsed value is returned as is and may be null.
                    adapter.fromJson(response)
                }
            return result
        }
    }
}
