/*
 * Copies every key of the given object into the receiver, overwriting same-named keys; null or
 * empty input changes nothing.
 */
@file:JvmName("JsonMerger")

package com.draratix.android.sdk.model

import org.json.JSONObject

internal fun JSONObject.merge(jsonToAdd: JSONObject?){
    jsonToAdd ?: return
    if(jsonToAdd.length() == 0) return

    val keys = jsonToAdd.keys()
    while(keys.hasNext()){
        val key = keys.next()
        put(key, jsonToAdd[key])
    }
}
