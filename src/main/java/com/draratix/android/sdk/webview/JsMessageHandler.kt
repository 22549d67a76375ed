/*
 * message defaults to null for calls with no argument, such as close.
 */
package com.draratix.android.sdk.webview

/**
 * Receives the MRAID messages that an ad's JavaScript sends through the JsBridge
 */
internal interface JsMessageHandler {
    fun onJSMessage(name: String, message: String? = null)
}
