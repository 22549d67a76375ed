/*
 * Puts the advertising id fetch behind an interface, so tests can pass a GaidController with a
 * fixed result. The default asks Play services and turns any exception into Failure after logging
 * it.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal interface GaidController {
    suspend fun fetchGaid(context: Context): AsyncResult
}

/**
 * Asks Google Play services for the advertising id and its limit-ad-tracking flag, off the main thread
 */
internal object DefaultGaidController : GaidController {
    /**
     * getAdvertisingIdInfo blocks and may not run on the main thread, so the call moves to the IO
     * dispatcher.
     */
    override suspend fun fetchGaid(context: Context): AsyncResult = withContext(Dispatchers.IO) {
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            AsyncResult.Success(info.id, info.isLimitAdTrackingEnabled)
        } catch (e: Exception) {
            DraraTixLog.d("Unable to get the advertising id: $e")
            AsyncResult.Failure
        }
    }
}
