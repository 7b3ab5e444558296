/*
 * Lets WebView JavaScript call getParamsSign: a JSON object string becomes sorted string pairs
 * plus a current timestamp, signed by ServiceUtil, with an empty string returned if anything
 * throws.
 */
package com.android.common.base

import android.webkit.JavascriptInterface
import com.android.common.http.ServiceUtil
import org.json.JSONObject
import java.util.TreeMap

open class BaseJsInjectedCls {
    @JavascriptInterface
    fun getParamsSign(params: String): String {
        try {
            val map = TreeMap<String, String>()
            val obj = JSONObject(params)
            // Put in first, so a "timestamp" key in params replaces this value.
            map["timestamp"] = System.currentTimeMillis().toString() + ""
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value: Any = obj.optString(key)
                map[key] = value.toString() + ""
            }
            return ServiceUtil.getParamSign(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
