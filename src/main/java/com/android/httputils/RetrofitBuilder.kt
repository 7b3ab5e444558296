/*
 * Collects Retrofit client settings through chained setters, which can be called in any order, and
 * turns them into a Retrofit instance in build(). Each build() call creates a new OkHttpClient and
 * applies only the settings that were given. It then adds a logging interceptor, the package's
 * Gson converter and an RxJava2 call adapter.
 */
package com.android.httputils

import android.text.TextUtils
import com.android.httputils.common.BasicResponse
import com.android.httputils.converter.GsonConverterFactory
import com.android.utils.AppInfo
import com.android.utils.AppMethods
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.MILLISECONDS
import javax.net.ssl.HttpsURLConnection
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitBuilder(private val baseUrl: String) {
    private var hostName: String? = null

    /**
     * -1 means unset; build applies a timeout only when it is above zero, and otherwise OkHttp's
     * default stays.
     */
    private var readTimeout: Long = -1
    private var readTimeUnit: TimeUnit = MILLISECONDS
    private var connectTimeout: Long = -1
    private var connectTimeUnit: TimeUnit = MILLISECONDS
    private val interceptors = ArrayList<Interceptor>()
    private val networkInterceptors = ArrayList<Interceptor>()
    /**
     * Keyed by host pattern, so a second pin for the same pattern replaces the first.
     */
    private val pins = HashMap<String, String>()
    private var logVisible = true
    private var basicResponseClass: Class<out BasicResponse<*>>? = null

    fun setHostNameVerifier(hostName: String): RetrofitBuilder {
        this.hostName = hostName
        return this
    }

    fun setConnectTimeout(timeout: Long, timeUnit: TimeUnit): RetrofitBuilder {
        this.connectTimeout = timeout
        this.connectTimeUnit = timeUnit
        return this
    }

    fun setReadTimeout(timeout: Long, timeUnit: TimeUnit): RetrofitBuilder {
        this.readTimeout = timeout
        this.readTimeUnit = timeUnit
        return this
    }

    fun addInterceptor(interceptor: Interceptor): RetrofitBuilder {
        interceptors.add(interceptor)
        return this
    }

    fun addNetWorkInterceptor(interceptor: Interceptor): RetrofitBuilder {
        networkInterceptors.add(interceptor)
        return this
    }

    fun addCertificatePinStr(pattern: String, pinStr: String): RetrofitBuilder {
        pins[pattern] = pinStr
        return this
    }

    fun setLogVisible(logVisible: Boolean): RetrofitBuilder {
        this.logVisible = logVisible
        return this
    }

    fun setBaseResponse(baseResponse: Class<out BasicResponse<*>>): RetrofitBuilder {
        this.basicResponseClass = baseResponse
        return this
    }

    fun build(): Retrofit {
        val okClient = OkHttpClient.Builder()
        if (!TextUtils.isEmpty(hostName)) {
            // Accepts a connection only when its host equals hostName, ignoring case, and also
            // passes the platform default verifier.
            okClient.hostnameVerifier { s, session ->
                hostName.equals(s, true) &&
                        HttpsURLConnection.getDefaultHostnameVerifier().verify(s, session)
            }
        }

        if (readTimeout > 0) {
            // The read timeout is applied to writes as well, since there is no separate write
            // setting.
            okClient.writeTimeout(readTimeout, readTimeUnit)
                    .readTimeout(readTimeout, readTimeUnit)
        }
        if (connectTimeout > 0) {
            okClient.connectTimeout(connectTimeout, connectTimeUnit)
        }

        // Application interceptors run in the order they were added.
        interceptors.forEach {
            okClient.addInterceptor(it)
        }

        networkInterceptors.forEach {
            okClient.addNetworkInterceptor(it)
        }
        if (pins.size > 0) {
            val builder = CertificatePinner.Builder()
            val key = pins.keys
            key.forEach { cn ->
                pins[cn]?.let {
                    builder.add(cn, it)
                }
            }
            okClient.certificatePinner(builder.build())
        }

        // Added after the caller's network interceptors. Logging is BODY only when logVisible is
        // true and AppMethods.isApkInDebug reports true for the app context, and NONE otherwise.
        okClient.addNetworkInterceptor(HttpLoggingInterceptor()
                .setLevel(if (logVisible && AppMethods.isApkInDebug(AppInfo.appContext))
                    HttpLoggingInterceptor.Level.BODY
                else
                    HttpLoggingInterceptor.Level.NONE))

        val builder = Retrofit.Builder().client(okClient.build())
        // When a response class is set, the converter factory is given it; otherwise the default
        // factory is used.
        if (basicResponseClass == null) {
            builder.addConverterFactory(GsonConverterFactory.create())
        } else {
            builder.addConverterFactory(GsonConverterFactory.create(basicResponseClass!!))
        }

        // The RxJava2 adapter lets service methods return RxJava 2 types, and baseUrl is set last
        // on the same builder.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
        return builder.build()
    }
}
