/*
 * Checks PlatformData's JSON against Robolectric's device: app and device fields, permission
 * reports, the advertising id and its fallback to the Android id, and carrier data. A fake
 * GaidController lets each test pick the fetch outcome. InitGaidContinuation copies that outcome
 * into the data before toJson reads it.
 */
package com.draratix.android.sdk.model

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import com.draratix.android.sdk.utility.AsyncResult
import com.draratix.android.sdk.utility.ConnectionInfo
import com.draratix.android.sdk.utility.GaidController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlatformDataTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Returns its fixed result at once, with no call to Play services.
     */
    private class FakeGaidController(val result: AsyncResult) : GaidController {
        override suspend fun fetchGaid(context: Context) = result
    }

    /**
     * The defaults give a failed fetch and a user who is not age restricted.
     */
    private fun platformData(gaidResult: AsyncResult = AsyncResult.Failure, ageRestricted: Boolean = false) =
        PlatformData(context, "distributor", "user", FakeGaidController(gaidResult), ConnectionInfo(context), ageRestricted)

    @Test
    fun reportsTheDeviceAppAndAndroidIdWhileThereIsNoGaid() = runBlocking {
        // Only WRITE_CALENDAR is granted, so it reports granted while write_external_storage stays
        // denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR)

        // No continuation runs here, so no gaid is set and android_id is reported in its place.
        val json = platformData().toJson()

        assertEquals("distributor", json.getString("distributor_id"))
        assertEquals("com.garsania.goodoneteaapi", json.getString("bundle_id"))
        assertEquals("1.0", json.getString("bundle_version"))
        assertTrue(json.has("target_sdk_version"))
        assertTrue(json.getInt("device_width") > 0 && json.getInt("device_height") > 0)
        // permissions lists what the manifest requests, which includes INTERNET.
        assertTrue(json.getJSONArray("permissions").toString().contains(Manifest.permission.INTERNET))
        assertEquals("granted", json.getJSONObject("user_permissions").getString("write_calendar"))
        assertEquals("denied", json.getJSONObject("user_permissions").getString("write_external_storage"))
        assertTrue(json.has("android_id"))
        assertFalse(json.has("gaid") || json.has("persistent_id"))
    }

    @Test
    fun reportsTheGaidUnlessTheUserIsAgeRestricted() = runBlocking {
        // The Success carries opt-out true, which comes out as ad_id_opted_out.
        val data = platformData(AsyncResult.Success("gaid-1", true))
        InitGaidContinuation(data, context)()
        val json = data.toJson()
        assertEquals("gaid-1", json.getString("gaid"))
        // persistent_id repeats the gaid, and android_id is left out while a gaid is reported.
        assertEquals("gaid-1", json.getString("persistent_id"))
        assertTrue(json.getBoolean("ad_id_opted_out"))
        assertFalse(json.has("android_id"))

        // The same fetch result with the age flag set withholds the gaid and brings android_id
        // back.
        val restricted = platformData(AsyncResult.Success("gaid-1", true), ageRestricted = true)
        InitGaidContinuation(restricted, context)()
        val restrictedJson = restricted.toJson()
        assertTrue(restrictedJson.has("android_id"))
        assertFalse(restrictedJson.has("gaid"))
    }

    @Test
    fun failedGaidFetchKeepsThePreviousValues() = runBlocking {
        // A failed fetch writes nothing, so the values set before it, "old" and true, survive.
        val data = platformData(AsyncResult.Failure)
        data.gaid = "old"
        data.adIdOptedOut = true
        InitGaidContinuation(data, context)()
        assertEquals("old", data.gaid)
        assertTrue(data.adIdOptedOut)
    }

    @Test
    fun reportsCarrierDataOnlyWithAReadySim() = runBlocking {
        val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // Carrier fields are reported only while the SIM state is READY.
        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        telephony.setNetworkOperatorName("Carrier")
        // The operator string splits into its first three digits as the country code and the rest
        // as the network code: 310260 gives 310 and 260.
        telephony.setNetworkOperator("310260")
        val carrier = platformData().toJson().getJSONObject("carrier_data")
        assertEquals("Carrier", carrier.getString("carrier_name"))
        assertEquals("310", carrier.getString("mobile_country_code"))
        assertEquals("260", carrier.getString("mobile_network_code"))

        // An empty operator keeps carrier_data but leaves both codes out.
        telephony.setNetworkOperator("")
        val withoutOperator = platformData().toJson().getJSONObject("carrier_data")
        assertNull(withoutOperator.opt("mobile_country_code"))
        assertNull(withoutOperator.opt("mobile_network_code"))

        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT)
        // Without a ready SIM the whole carrier_data object is left out.
        assertFalse(platformData().toJson().has("carrier_data"))
    }
}
