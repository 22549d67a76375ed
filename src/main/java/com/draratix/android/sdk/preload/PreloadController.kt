/*
 * Keeps preloaded ads in a mutable map keyed by placement id, each carrying its own expiry time.
 */
package com.draratix.android.sdk.preload

import com.draratix.android.sdk.model.AdModel

/**
 * Holds the preloaded ads by placement id
 */
internal class PreloadController {
    val preloadedAds: MutableMap<String, PreloadedAd> = mutableMapOf()
}

/**
 * A preloaded ad; expirationTime is in epoch milliseconds
 */
internal class PreloadedAd(val placementId: String, val adModel: AdModel?, val expirationTime: Long)
