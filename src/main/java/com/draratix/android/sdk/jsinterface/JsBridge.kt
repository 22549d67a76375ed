package com.draratix.android.sdk.jsinterface

import android.webkit.JavascriptInterface
import com.draratix.android.sdk.webview.JsMessageHandler
import org.json.JSONObject

/**
 * Describes native methods executed by Javascript for MRAID support
 */
internal class JsBridge(private val onJSMessageHandler: JsMessageHandler) {
    
    /**
     * Send a message indicating whether the ad should use a custom close button
     */
    @JavascriptInterface
    fun useCustomClose(customClose: Boolean) {
        // The flag is sent as the text "true" or "false", not as a boolean.
        onJSMessageHandler.onJSMessage("useCustomClose", customClose.toString())
    }

    /**
     * Sends a close message for the current MRAID ad
     */
    @JavascriptInterface
    fun close() {
        // Only the message name is sent; close carries no payload.
        onJSMessageHandler.onJSMessage("close")
    }

    /**
     * Sends a request to open the given url.
     */
    @JavascriptInterface
    fun open(url: String) {
        onJSMessageHandler.onJSMessage("open", url)
    }

    /**
     * Sends a request to play the video at the given url
     */
    @JavascriptInterface
    fun playVideo(url: String) {
        onJSMessageHandler.onJSMessage("playVideo", url)
    }

    /**
     * Sends a request to store the picture at the given uri
     */
    @JavascriptInterface
    fun storePicture(uri: String) {
        onJSMessageHandler.onJSMessage("storePicture", uri)
    }

    /**
     * Sends a request to create a calendar event from the given params.
     */
    @JavascriptInterface
    fun createCalendarEvent(params: String) {
        onJSMessageHandler.onJSMessage("createCalendarEvent", params)
    }

    /**
     * Set the orientation properties for an MRAID ad
     *
     * @param allowOrientationChange If the orientation changing should be allowed.
     * @param forceOrientation The orientation to force.
     */
    @JavascriptInterface
    fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String) {
        // The forced orientation goes under the key "forceOrientationChange". The flag is
        // stringified, so the message reads like
        // {"allowOrientationChange":"true","forceOrientationChange":"portrait"}.
        val orientation = mapOf(
            "allowOrientationChange" to allowOrientationChange.toString(),
            "forceOrientationChange" to forceOrientation
        )

        val message = JSONObject(orientation).toString()
        onJSMessageHandler.onJSMessage("setOrientationProperties", message)
    }
}
