/*
 * Builds platform data under Robolectric and fetches the advertising id. It then merges the
 * preloaded-ad list into the same JSON, flattens the result into a query string, and registers a
 * JsBridge on a WebView. The asserts check the app's bundle id in the query and the bridge under
 * its JavaScript name.
 */
package com.draratix.android.sdk

import android.content.Context
import android.webkit.WebView
import com.draratix.android.sdk.jsinterface.JsBridge
import com.draratix.android.sdk.model.InitGaidContinuation
import com.draratix.android.sdk.model.PlatformData
import com.draratix.android.sdk.model.PreloadedAdsProvider
import com.draratix.android.sdk.model.merge
import com.draratix.android.sdk.model.toQueryString
import com.draratix.android.sdk.preload.PreloadController
import com.draratix.android.sdk.utility.ConnectionInfo
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.JsMessageHandler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The README's example of the SDK's parts used together, as code inside the module runs it. */
@RunWith(RobolectricTestRunner::class)
class ReadmeExampleTest {
    @Test
    fun example() = runBlocking {
        // Robolectric's application, whose package name is the bundle id the query assertion
        // expects.
        val context: Context = RuntimeEnvironment.getApplication()

        val platformData = PlatformData(context, "distributor-1", "user-1", connectionInfo = ConnectionInfo(context))
        // InitGaidContinuation is called as a function and suspends until the fetch ends, before
        // toJson reads its result.
        InitGaidContinuation(platformData, context)() // fetches the advertising id, if Play services has one
        val params = platformData.toJson()
        // merge adds the preloaded-ad key to the platform JSON in place; an empty controller adds
        // nothing.
        params.merge(PreloadedAdsProvider(PreloadController()).toJson())
        // toQueryString takes the JSON text, not the object, and flattens nested values into
        // bracketed keys.
        val query = toQueryString(params.toString())
        println(query)

        val webView = WebView(context)
        // JavaScript must be on for a page's script to call the interface registered under
        // DraraTixBridge.
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JsBridge(object : JsMessageHandler {
            override fun onJSMessage(name: String, message: String?) = DraraTixLog.d("MRAID $name: $message")
        }), "DraraTixBridge")

        assertTrue(query.contains("bundle_id=com.garsania.goodoneteaapi"))
        // The Robolectric shadow records registered interfaces by name, which lets the test find
        // the bridge.
        assertNotNull(shadowOf(webView).getJavascriptInterface("DraraTixBridge"))
    }
}
