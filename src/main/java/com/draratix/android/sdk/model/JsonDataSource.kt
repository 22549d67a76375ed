/*
 * Anything that can build a JSON object from a suspend function.
 */
package com.draratix.android.sdk.model

import org.json.JSONObject

internal interface JsonDataSource {
    suspend fun toJson(): JSONObject
}
