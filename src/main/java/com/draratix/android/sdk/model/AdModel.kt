/*
 * Wraps an ad's optional identifier, which holds a nullable ad id string.
 */
package com.draratix.android.sdk.model

internal class AdModel(val adIdentifier: AdIdentifier?)

internal class AdIdentifier(private val adId: String?) {
    fun getAdId(): String? = adId
}
