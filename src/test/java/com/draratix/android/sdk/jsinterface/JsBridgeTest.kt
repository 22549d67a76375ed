/*
 * Checks that JsBridge turns each MRAID method call into one handler message, in call order, with
 * its argument as text.
 */
package com.draratix.android.sdk.jsinterface

import com.draratix.android.sdk.webview.JsMessageHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    @Test
    fun eachMraidCallReachesTheHandlerAsItsMessage() {
        // Records name and message pairs so order and exact text can be compared at the end.
        val messages = mutableListOf<Pair<String, String?>>()
        val bridge = JsBridge(object : JsMessageHandler {
            override fun onJSMessage(name: String, message: String?) {
                messages.add(name to message)
            }
        })

        // The boolean argument arrives as the string "true".
        bridge.useCustomClose(true)
        // close takes no argument, so its message is null.
        bridge.close()
        bridge.open("https://ad.example/landing")
        bridge.playVideo("https://ad.example/video.mp4")
        bridge.storePicture("https://ad.example/picture.png")
        bridge.createCalendarEvent("{\"description\":\"Launch\"}")
        // Two arguments are packed into one JSON object whose values are all strings, the boolean
        // included.
        bridge.setOrientationProperties(false, "portrait")

        assertEquals(listOf(
            "useCustomClose" to "true",
            "close" to null,
            "open" to "https://ad.example/landing",
            "playVideo" to "https://ad.example/video.mp4",
            "storePicture" to "https://ad.example/picture.png",
            "createCalendarEvent" to "{\"description\":\"Launch\"}",
            "setOrientationProperties" to "{\"allowOrientationChange\":\"false\",\"forceOrientationChange\":\"portrait\"}"
        ), messages)
    }
}
