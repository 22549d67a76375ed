/*
 * Fetches the advertising ID through the owning PlatformData's gaidController and, on success,
 * stores the ID and opt-out flag back on it; failure is only logged.
 */
package com.draratix.android.sdk.model

import android.content.Context
import com.draratix.android.sdk.utility.AsyncResult
import com.draratix.android.sdk.utility.DraraTixLog

internal class InitGaidContinuation(
    private val owner: PlatformData,
    val context: Context
) {
    suspend operator fun invoke() {
        val result = owner.gaidController.fetchGaid(context)
        when(result) {
            is AsyncResult.Success -> {
                // Both fields are volatile on PlatformData, so a later toJson on another thread
                // sees these values.
                owner.gaid = result.gaid
                owner.adIdOptedOut = result.adIdOptedOut
            }
            is AsyncResult.Failure -> {
                DraraTixLog.d("gaid fetched failed")
            }
        }
    }
}
