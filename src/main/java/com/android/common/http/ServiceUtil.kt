/*
 * Builds Retrofit service proxies for the backend and signs request parameters. getAppApiService
 * takes its API address from HostHolder and sets timeouts, logging, optional pinning and an
 * optional header interceptor. The signing path merges a request's form, multipart or query values
 * with the common ones. It then adds an MD5 "sign" computed over every pair sorted by key, and
 * writes the result back into the matching part of the request.
 */
package com.android.common.http

import android.text.TextUtils
import com.android.common.constants.ANDROID
import com.android.common.constants.HostHolder
import com.android.common.user.UserInfoManager
import com.android.httputils.RetrofitBuilder
import com.android.utils.AppInfo
import com.android.utils.AppMethods
import com.android.utils.encrypt.Md5
import okhttp3.CacheControl
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.Request
import java.util.HashMap
import java.util.TreeMap
import java.util.concurrent.TimeUnit

object ServiceUtil {
    // 超时时间 30 秒
    private val mTimeOutInSecond = 30

    /**
     * 返回请求类
     * @param clazz 请求类
     * @param addHeader 添加通用header的处理，为null时不添加
     * @param ceritificatePin 是否开启证书校验
     */
    @JvmOverloads
    fun <API> getAppApiService(clazz: Class<API>, addHeader: AddCommonHeader? = null, ceritificatePin: Boolean = false): API {
        // URL_API is a getter over the stored "host" setting, so each call picks up the current
        // host, while services already built keep the old one.
        val builder = RetrofitBuilder(HostHolder.URL_API)
        builder.setConnectTimeout(mTimeOutInSecond.toLong(), TimeUnit.SECONDS)
        builder.setReadTimeout(mTimeOutInSecond.toLong(), TimeUnit.SECONDS)
        builder.setLogVisible(true)
        builder.setHostNameVerifier(HostHolder.URL_HOST)

        if (ceritificatePin) {
            // 开启证书校验
            builder.addCertificatePinStr(HostHolder.URL_HOST, "sha256/3s98f9hw8efe89hew8s9dhwehf99s9f9efufw9we=")
        }

        //添加通用请求头
        if (addHeader != null) {
            // OkHttp runs this for every outgoing request, and whatever addCommonHeader returns is
            // what gets sent, so it must return a complete request, usually built from
            // oldRequest.newBuilder().
            builder.addInterceptor { chain -> chain.proceed(addHeader.addCommonHeader(chain.request())) }
        }
        builder.setBaseResponse(BasicResponseBean::class.java)
        return builder.build().create(clazz)
    }

    interface AddCommonHeader {
        fun addCommonHeader(oldRequest: Request): Request
    }

    /**
     * 向请求中添加公共参数
     *
     * @param oldRequest 原请求
     * @return 新请求
     */
    private fun addCommonParams(oldRequest: Request): Request {
        val newRequest: Request
        val oldFormBody = oldRequest.body

        // One map collects the request's own values and then the common ones; putAll lets a common
        // key such as timestamp replace a caller value of the same name, and the HashMap gives the
        // rebuilt parameters no fixed order.
        val params = HashMap<String, String>()
        if (oldFormBody is FormBody) {
            //  添加已有的参数
            for (i in 0 until oldFormBody.size) {
                params[oldFormBody.name(i)] = oldFormBody.value(i)
            }
            // 添加公共参数
            params.putAll(obtainCommonParams())
            // 添加md5参数
            addParamSign(params)
            val newFormBodyBuilder = FormBody.Builder()
            try {
                for ((key, value) in params) {
                    newFormBodyBuilder.add(key, value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // FORCE_NETWORK keeps a cached response from answering a request whose timestamp and
            // sign are new.
            newRequest = oldRequest
                    .newBuilder()
                    .method(oldRequest.method, newFormBodyBuilder.build())
                    .url(oldRequest.url)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build()
        } else if (oldFormBody is MultipartBody) {
            val oldUrl = oldRequest.url
            val builder = oldUrl.newBuilder()

            // Query values move into the map and are stripped from the URL; a name without a value
            // becomes "", and repeated names keep only the last, so "?id=1&id=2" is signed as
            // id=2.
            for (i in 0 until oldUrl.querySize) {
                params[oldUrl.queryParameterName(i)] = oldUrl.queryParameterValue(i) ?: ""
                builder.removeAllQueryParameters(oldUrl.queryParameterName(i))
            }
            params.putAll(obtainCommonParams())
            addParamSign(params)

            // Existing parts are copied unchanged and are not signed; only the former query values
            // and the common params go into the hash.
            val parts = oldFormBody.parts
            val multipartBuilder = MultipartBody.Builder()
            for (part in parts) {
                multipartBuilder.addPart(part)
            }
            for ((key, value) in params) {
                multipartBuilder.addFormDataPart(key, value)
            }

            newRequest = oldRequest
                    .newBuilder()
                    .method(oldRequest.method, multipartBuilder.build())
                    .url(builder.build())
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build()
        } else {
            // 兼容 GET方式的请求
            val oldUrl = oldRequest.url
            // 使用传递过来的URL构造新的URL。
            // 这一步会把老的URL中的请求参数复制过来，所以我们可以在里面看到以前传过来的请求参数
            val builder = oldUrl.newBuilder()
            for (i in 0 until oldUrl.querySize) {
                params[oldUrl.queryParameterName(i)] = oldUrl.queryParameterValue(i) ?: ""
                builder.removeAllQueryParameters(oldUrl.queryParameterName(i))
            }
            params.putAll(obtainCommonParams())
            addParamSign(params)

            for ((key, value) in params) {
                builder.addQueryParameter(key, value)
            }

            newRequest = oldRequest.newBuilder().url(builder.build()).build()
        }
        return newRequest
    }

    /**
     * 取得公共参数
     *
     * @return 公共参数键/值对
     */
    fun obtainCommonParams(): Map<String, String> {
        // userId is sent only when logged in and token only when non-empty; the millisecond
        // timestamp makes each call's sign differ even for identical parameters.
        val params = HashMap<String, String>()
        params["platform"] = ANDROID
        if (UserInfoManager.isLogin()) {
            params["userId"] = UserInfoManager.userId // 用户ID
        }
        if (!TextUtils.isEmpty(UserInfoManager.userToken)) {
            params["token"] = UserInfoManager.userToken
        }
        params["channel"] = AppMethods.getChannelName(AppInfo.appContext)
        params["timestamp"] = System.currentTimeMillis().toString() + ""
        return params
    }

    /**
     * 添加签名到参数中
     *
     * @param params params
     */
    fun addParamSign(params: MutableMap<String, String>) {
        //增加Sign
        val treeParams = TreeMap<String, String>()
        // The TreeMap sorts keys in case-sensitive String order, so the signed text does not
        // depend on HashMap order; an existing "sign" entry is hashed too and then overwritten.
        for (key in params.keys) {
            params[key]?.let { treeParams[key] = it }
        }

        params["sign"] = getParamSign(treeParams)
    }

    /**
     * 获取请求参数的md5加密串以作为校验值
     *
     * @param params 请求参数
     * @return 请求参数的md5加密串
     */
    fun getParamSign(params: Map<String, String>): String {
        // Hashes the joined text in the map's own iteration order, so callers other than
        // addParamSign get a stable sign only if they pass a sorted map.
        return Md5.encrypt(paramsToString(params)).toString()
    }




    /**
     * 拼接签名
     */
    private fun paramsToString(requestParams: Map<String, String>): String {
        val builder = StringBuilder()
        for (key in requestParams.keys) {
            // Pairs are joined as key=value with & between them and no URL encoding, so {a=1, b=2}
            // gives "a=1&b=2" and an empty map gives "".
            if (builder.isEmpty()) {
                builder.append(key).append("=").append(requestParams[key])
            } else {
                builder.append("&").append(key).append("=").append(requestParams[key])
            }
        }
        return builder.toString()
    }
}
