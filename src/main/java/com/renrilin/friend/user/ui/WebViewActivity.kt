/*
 * Opens the URL passed in the "key_url" extra in a WebView, with the "key_title" extra as the
 * action-bar title. onCreate runs the steps in order: it reads the extras, sets the title, turns
 * on JavaScript, mixed content and the app JS interface, writes the SESSID cookie, and then loads
 * the page with the request headers. Every link the page follows goes through loadLink, so the
 * shouldOverrideUrlLoading overrides in the WebViewClient always report the link as handled. A
 * WebChromeClientHelper drives the action bar and also receives the activity results.
 */
package com.renrilin.friend.user.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.WebSiteUrlHelper
import com.renrilin.friend.common.reqeust.RequestManager
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.user.R
import com.renrilin.friend.user.helper.WebChromeClientHelper
import com.renrilin.friend.user.manager.JsInterfaceManager

@Route(path = "/user/webview")
class WebViewActivity : BaseActivity() {

    /**
     * Created in initWebChromeClient; onActivityResult passes results to it only after it exists.
     */
    private var webChromeClientHelper: WebChromeClientHelper? = null
    private var url: String? = null
    private var title: String? = null
    /**
     * Filled by load() and reused by loadLink for same-host navigation, so it is null until the
     * first load.
     */
    private var header: Map<String, String>? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun webViewSetting() {
        setDebugModel()
        findViewById<WebView>(R.id.webview).let {
            it.settings.run {
                javaScriptEnabled = true
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Compatibility mode lets some insecure subresources load on an HTTPS page; the
                // setting exists only from API 21.
                it.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // Registered up front for the first page; loadLink later removes "appJs" on off-host
            // links and adds it again on same-host ones.
            JsInterfaceManager(this).addAppJsInterface(findViewById(R.id.webview))
            it.setWebViewClient(object : WebViewClient() {
                // Returning true stops the WebView from loading the link itself, because loadLink
                // has already done so.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    loadLink(view, url)
                    return true
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        loadLink(view, request?.url?.toString())
                    }
                    return true
                }
            })
            initWebChromeClient()
        }
    }


    private fun initWebChromeClient() {
        webChromeClientHelper = WebChromeClientHelper(this, findViewById<WebView>(R.id.webview))
        webChromeClientHelper?.initActionBar(findViewById(R.id.actionBarView))
        webChromeClientHelper?.initWebChromeClient()
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun setDebugModel() {
        // Remote inspection of web contents is turned on only for debug builds on API 19 and
        // above.
        if (buildInfo.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_webview)
        // initData must run first, because bindTitle, syncCookie and load all read url or title;
        // syncCookie runs before load so the first request already carries SESSID.
        initData()
        bindTitle()
        webViewSetting()
        syncCookie(this)
        load(findViewById(R.id.webview))
    }

    private fun load(webView: WebView) {
        // RequestManager fills a fresh LinkedHashMap, and the result is kept for later same-host
        // loads.
        header = RequestManager.requestHeader(LinkedHashMap())
        // With no "key_url" extra, nothing is loaded.
        url?.let {
            webView.loadUrl(it,this@WebViewActivity?.header)
        }
    }

    /**
     * The session headers and the page interface go only to the app's own site; a link or redirect
     * to another host loads without them.
     */
    private fun loadLink(view: WebView?, link: String?) {
        // Only the hosts are compared, so a different scheme, port or path on the same host still
        // counts as the own site, while a subdomain does not.
        if (Uri.parse(link ?: "").host == Uri.parse(WebSiteUrlHelper.getCurrentWebSiteUrl()).host) {
            JsInterfaceManager(this).addAppJsInterface(view)
            view?.loadUrl(link, header)
        } else {
            view?.removeJavascriptInterface("appJs")
            view?.loadUrl(link)
        }
    }

    private fun initData() {
        url = intent.getStringExtra("key_url")
        title = intent.getStringExtra("key_title")
    }

    private fun bindTitle() {
        title?.let {
            findViewById<ActionBarView>(R.id.actionBarView).setTitle(it)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun syncCookie(context: Context?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before API 21, a CookieSyncManager instance must exist before cookies can be synced
            // at the end.
            CookieSyncManager.createInstance(context)
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.run {
            setAcceptCookie(true)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                removeSessionCookie()
            } else {
                // The removal is asynchronous, so the callback writes SESSID again once removal
                // finishes; otherwise the direct setCookie below could be wiped.
                removeSessionCookies { setCookie(url, String.format("%s=%s","SESSID",RequestManager.sessid())) }
            }

            // The cookie is written as "SESSID=<session id>" for the page URL.
            setCookie(url, String.format("%s=%s","SESSID",RequestManager.sessid()))
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            // flush on API 21+ and sync below it write the cookie store to persistent storage.
            cookieManager.flush()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The helper gets every result after the base class has handled it.
        webChromeClientHelper?.onActivityResult(requestCode, resultCode, data)
    }
}
