/*
 * Builds a JSON summary of every ad held by the preload controller, giving each one's ad ID,
 * seconds left before expiry, and placement.
 */
package com.draratix.android.sdk.model

import com.draratix.android.sdk.preload.PreloadController
import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns a JSON object containing data relevant to ads that may have been preloaded.
 */
internal class PreloadedAdsProvider(private val mraidController: PreloadController) :
    JsonDataSource {

    override suspend fun toJson(): JSONObject = JSONObject().apply {
        val preloadedMraidAdsJson = JSONArray()

        // With no preloaded ads, the result is an empty object rather than one holding an empty
        // array.
        if (mraidController.preloadedAds.isEmpty()) {
            return@apply
        }

        for (ad in mraidController.preloadedAds.values) {
            val adJson = JSONObject()

            adJson.put("ad_id", ad.adModel?.adIdentifier?.getAdId())
            // Remaining milliseconds are divided by 1000 and truncated, so 90500 ms gives 90. Ads
            // that have already expired give zero or negative values.
            adJson.put("time_to_expiration", ((ad.expirationTime-System.currentTimeMillis())/1000).toInt())
            adJson.put("placement_id", ad.placementId)

            preloadedMraidAdsJson.put(adJson)
        }

        put("preloaded_mraid_ads", preloadedMraidAdsJson)
    }
}
