/*
 * Checks the JSON builders: PreloadedAdsProvider's ad list, JSONObject.merge, and the flattening
 * of JSON into a query string with its edge cases.
 */
package com.draratix.android.sdk.model

import com.draratix.android.sdk.preload.PreloadController
import com.draratix.android.sdk.preload.PreloadedAd
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonSourcesTest {
    @Test
    fun preloadedAdsProviderListsTheAdsOrNothing() = runBlocking {
        val controller = PreloadController()
        // With no preloaded ads the provider returns an empty object, with no empty list under the
        // key.
        assertEquals(0, PreloadedAdsProvider(controller).toJson().length())

        val now = System.currentTimeMillis()
        // Expiry 90.5 s ahead is reported as 90. The p2 entry, 5 s past, is reported as -5. The
        // unit is whole seconds, and the value turns negative once an ad has expired.
        controller.preloadedAds["p1"] = PreloadedAd("p1", AdModel(AdIdentifier("ad-1")), now + 90_500)
        // A null AdModel leaves ad_id out of its entry rather than writing null.
        controller.preloadedAds["p2"] = PreloadedAd("p2", null, now - 5_000)
        val ads = PreloadedAdsProvider(controller).toJson().getJSONArray("preloaded_mraid_ads")

        // Entries follow the map's insertion order, p1 then p2, since mutableMapOf keeps insertion
        // order.
        assertEquals("ad-1", ads.getJSONObject(0).getString("ad_id"))
        assertEquals(90, ads.getJSONObject(0).getInt("time_to_expiration"))
        assertEquals("p1", ads.getJSONObject(0).getString("placement_id"))
        assertFalse(ads.getJSONObject(1).has("ad_id"))
        assertEquals(-5, ads.getJSONObject(1).getInt("time_to_expiration"))
    }

    @Test
    fun mergeOverwritesSameNamedKeysAndIgnoresNullOrEmpty() {
        val json = JSONObject("{\"a\":1,\"b\":2}")
        json.merge(null)
        json.merge(JSONObject())
        // A later value wins on a shared key, so b goes from 2 to 3. The null and empty merges
        // before it changed nothing.
        json.merge(JSONObject("{\"b\":3,\"c\":4}"))
        assertEquals("{\"a\":1,\"b\":3,\"c\":4}", json.toString())
    }

    @Test
    fun toQueryStringFlattensNestedObjectsArraysAndNulls() {
        // Nested keys become a[b], and each array element repeats ids[]. An empty array vanishes,
        // and a null value leaves the bare key n. Keys are URL-encoded and a space becomes +.
        assertEquals(
            "a%5Bb%5D=1&ids%5B%5D=1&ids%5B%5D=2&n&s=x+y",
            toQueryString("{\"a\":{\"b\":1},\"ids\":[1,2],\"none\":[],\"n\":null,\"s\":\"x y\"}")
        )
        // Text that is not JSON yields an empty string instead of an exception.
        assertEquals("", toQueryString("not json"))
        // A scalar with no key flattens to no pairs.
        assertEquals(emptyList<String>(), flatten(null, "scalar"))
    }
}
