/*
 * Builds Retrofit response converters that parse with Gson. If an envelope class is given, each
 * requested type T is wrapped into a ParameterizedType with that class as raw type and T as its
 * only argument. Gson then parses the whole envelope, and GsonResponseBodyConverter unwraps it.
 * Without an envelope class, Gson parses T directly. For example, with BasicResponse as the
 * envelope and User requested, the adapter is built for BasicResponse<User>.
 */
package com.android.httputils.converter

import com.android.httputils.common.BasicResponse
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class GsonConverterFactory private constructor(
    private val gson: Gson,
    private val basicResponseClass: Class<out BasicResponse<*>>?
) : Converter.Factory() {

    companion object {
        fun create(): GsonConverterFactory {
            return create(Gson())
        }

        fun create(gson: Gson?): GsonConverterFactory {
            // Explicit check so a null Gson fails here with a clear message rather than later in
            // conversion.
            if (gson == null) throw NullPointerException("gson == null")
            return GsonConverterFactory(gson, null)
        }

        /**
         * Uses a fresh default Gson and returns the base factory type.
         */
        fun create(basicResponse: Class<out BasicResponse<*>>): Converter.Factory {
            return GsonConverterFactory(Gson(), basicResponse)
        }
    }

    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        return if (basicResponseClass != null) {
            // Wraps the requested type as BasicResponse<type>
            val basicType = object : ParameterizedType {
                override fun getActualTypeArguments(): Array<Type> {
                    return arrayOf(type!!)
                }

                override fun getRawType(): Type? {
                    return basicResponseClass
                }

                override fun getOwnerType(): Type? {
                    return null
                }
            }
            // The unchecked cast lets both branches feed the same generic converter.
            val adapter = gson.getAdapter(TypeToken.get(basicType)) as TypeAdapter<Any>
            // True tells the converter that the parsed value is an envelope to unwrap.
            GsonResponseBodyConverter(gson, adapter, true)
        } else {
            val adapter = gson.getAdapter(TypeToken.get(type!!)) as TypeAdapter<Any>
            GsonResponseBodyConverter(gson, adapter, false)
        }
    }
}
