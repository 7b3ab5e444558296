/*
 * Hosts a configurable WebView screen driven by intent extras: the URL, title-bar visibility, a
 * fixed title, whether to append common query parameters, and whether Back walks page history.
 * onCreate reads the extras and then runs initViews, initWebView and loadData in that order;
 * onNewIntent rereads only some extras and reloads. MyWebViewClient turns tel:, smsto: and mailto:
 * links into system intents and offers other links to the overridable dealNativeUrl hook.
 * MyWebChromeClient drives the progress bar and fills the title from the page when none was
 * passed. Views are looked up by id on every use rather than held in fields.
 */
package com.android.common.base

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.common.R
import com.android.common.http.ServiceUtil
import com.android.utils.AppMethods

import java.net.URLEncoder

abstract class BaseWebActivity : SimpleActivity() {
    /**
     * When true, loadData passes the URL through appendUrl to add the common parameters.
     */
    var needAppend =false
    //可不可以webBack
    var needWebBack =false
    /**
     * Intent extra keys written by SimpleWebActivity.show and read in onCreate and onNewIntent.
     */
    companion object {
        const val ARGS_STRING_URL = "args_string_url"

        const val ARGS_SHOW_TITLE_BAR = "args_show_title_bar"

        const val ARGS_STRING_TITLE = "args_string_title"

        const val ARGS_NEED_APPEND = "args_need_append"

        const val ARGS_NEED_WEB_BACK = "args_need_web_back"
    }
    private val protocolTel = "tel:"
    private val protocolSmsto = "smsto:"
    private val protocolMailto = "mailto:"
    /**
     * Null when the extra is absent; loadData then loads nothing.
     */
    var url:String? = ""
    var showTitleBar=true
    /**
     * A fixed title; when it is null or empty, onReceivedTitle shows the page's own title instead.
     */
    var titleStr:String?=""
    /**
     * Hook for links that are not tel:, smsto: or mailto:. Return true to stop the WebView loading
     * the link; the default false lets it load normally.
     */
    open fun dealNativeUrl(view: WebView, url: String):Boolean{
        return false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_web)
        needAppend = intent.getBooleanExtra(ARGS_NEED_APPEND,false)
        needWebBack = intent.getBooleanExtra(ARGS_NEED_WEB_BACK,false)
        url= intent.getStringExtra(ARGS_STRING_URL)
        showTitleBar=intent.getBooleanExtra(ARGS_SHOW_TITLE_BAR,true)
        titleStr = intent.getStringExtra(ARGS_STRING_TITLE)
        // The order matters: initViews uses the extras read above, and initWebView sets the
        // clients and the bridge before loadData starts the first load, so that load's progress,
        // title and links are handled.
        initViews()
        initWebView()
        loadData()
    }

    /**
     * The returned object is exposed to page scripts under the name "CustomerApp"; returning null
     * exposes nothing.
     */
    open fun jsBridgeObject():BaseJsInjectedCls? {
        return BaseJsInjectedCls()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // showTitleBar and needWebBack are not reread here, so they keep the values from the
        // intent that created the activity; initWebView is not rerun either.
        needAppend = intent?.getBooleanExtra(ARGS_NEED_APPEND, false) == true
        url = intent?.getStringExtra(ARGS_STRING_URL)
        titleStr = intent?.getStringExtra(ARGS_STRING_TITLE)
        initViews()
        loadData()
    }

    override fun onDestroy() {
        if (findViewById<WebView>(R.id.web_view) != null) {
            // Child views are removed before destroy releases the WebView.
            findViewById<WebView>(R.id.web_view)!!.removeAllViews()
            findViewById<WebView>(R.id.web_view)!!.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.web_view) != null) {
            // Back goes one page back only when needWebBack is set and history exists; otherwise
            // the normal back handling runs.
            if (needWebBack) {

            if (findViewById<WebView>(R.id.web_view)!!.canGoBack()) {
                    findViewById<WebView>(R.id.web_view)!!.goBack()
                    return
                }
            }
        }
        super.onBackPressed()
    }

    fun loadData() {
        // An empty or null URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            if (needAppend){
                findViewById<WebView>(R.id.web_view)!!.loadUrl(appendUrl(url!!))
            }else{
                findViewById<WebView>(R.id.web_view)!!.loadUrl(url)
            }
        }
    }

    private fun initWebView() {
        findViewById<WebView>(R.id.web_view)!!.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        val webSettings =findViewById<WebView>(R.id.web_view)!!.settings
        //设置关闭控制缩放
        webSettings.displayZoomControls = false
        //自动下载图片
        webSettings.loadsImagesAutomatically = true
        //不保存表单数据
        webSettings.saveFormData = false
        //设置密码不缓存
        webSettings.savePassword = false
        //启用js脚本
        webSettings.javaScriptEnabled = true
        // Every load goes to the network and never uses the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.textZoom = 100
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setAppCacheEnabled(true)
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.allowFileAccess = true
        webSettings.builtInZoomControls = true
        //支持缩放
        //设置图片适合webview大小
        webSettings.setSupportZoom(true)
        // Together with overview mode, the page is laid out at its viewport width and then zoomed
        // out to fit the screen.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        webSettings.domStorageEnabled = true
        //设置混合模式
        if (Build.VERSION.SDK_INT >= 21) {
            //5.x后限制了混合模式。
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        findViewById<WebView>(R.id.web_view)!!.webViewClient = MyWebViewClient()
        findViewById<WebView>(R.id.web_view)!!.webChromeClient = MyWebChromeClient()
        val dsBridgeObject = jsBridgeObject()
        if (dsBridgeObject != null) {
            // Page scripts reach the bridge as window.CustomerApp.
            findViewById<WebView>(R.id.web_view)!!.addJavascriptInterface(dsBridgeObject, "CustomerApp")
        }
    }

    fun initViews() {
        // If titleStr is empty, the title stays blank until onReceivedTitle supplies the page
        // title.
        if (showTitleBar) {
            findViewById<TextView>(R.id.base_tv_title).text = titleStr
        } else {
            findViewById<ConstraintLayout>(R.id.base_title_bar).visibility = View.GONE
        }
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Every handled scheme returns true, even when no app can take the intent and only a
            // toast is shown, so the WebView never tries to load it.
            if (url != null && url.isNotEmpty() && url.startsWith(protocolTel)) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_DIAL, uri)
                if (AppMethods.canHandleIntent(intent)) {
                    startActivity(intent)
                } else {
                    AppMethods.showToast("当前设备不支持此操作")
                }
                return true
            } else if (url != null && url.isNotEmpty() && url.startsWith(protocolSmsto)) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                intent.putExtra("sms_body", "")
                if (AppMethods.canHandleIntent(intent)) {
                    startActivity(intent)
                } else {
                    AppMethods.showToast("当前设备不支持此操作")
                }
                return true
            } else if (url != null && url.isNotEmpty() && url.startsWith(protocolMailto)) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (AppMethods.canHandleIntent(intent)) {
                    startActivity(intent)
                } else {
                    AppMethods.showToast("当前设备不支持此操作")
                }
                return true
            } else if (dealNativeUrl(view,url)){
                return true

            }
            return false
        }
    }

    private inner class MyWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            //设置进度条的加载
            if (findViewById<ProgressBar>(R.id.progress_bar) != null) {
                // For example, progress 40 makes the bar visible at 40, and progress 100 hides it.
                if (newProgress >= 100) {
                    findViewById<ProgressBar>(R.id.progress_bar)!!.visibility = View.GONE
                } else {
                    if (findViewById<ProgressBar>(R.id.progress_bar)!!.visibility != View.VISIBLE) {
                        findViewById<ProgressBar>(R.id.progress_bar)!!.visibility = View.VISIBLE
                    }
                }
                findViewById<ProgressBar>(R.id.progress_bar)!!.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // An explicit titleStr always wins over the page title.
            if ( showTitleBar)   {
                if(TextUtils.isEmpty(titleStr)) {
                    findViewById<TextView>(R.id.base_tv_title).text = title
                }
            }

        }
    }

    /**
     * Adds the URL-encoded common parameters as a query string. For example, with params {a=1,
     * b=2}, "p" becomes "p?a=1&b=2", and "p?x=1" becomes "p?x=1&a=1&b=2".
     */
    private fun appendUrl(url: String): String {
        val commonParams: Map<String, String> = ServiceUtil.obtainCommonParams()
        val builder = StringBuilder()
        for (entry in commonParams.entries) {
            builder.append(URLEncoder.encode(entry.key, "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(entry.value, "UTF-8"))
                    .append("&")
        }
        // Drops the trailing "&" left by the loop.
        val commonText = builder.substring(0, builder.length - 1)
        val urlBuilder = StringBuilder()
                .append(url)
        // An existing "?" means a query string is already present, so the new parameters are
        // joined with "&".
        if (url.contains("?")) {//有？ 添加&
            urlBuilder.append("&$commonText")
        } else {
            urlBuilder.append("?$commonText")
        }
        return urlBuilder.toString()
    }
}
