@file:JvmName("QueryStringBuilder")

package com.draratix.android.sdk.model

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

// Flattens JSON attributes and builds a query string from them

/**
 * Given an attribute object, recursively flattens it into a list of strings.
 * Handles nested attribute values when needed.
 *
 * @param field The name of the field being flattened
 * @param value The value of the field being flattened
 *
 * @return a List of URL encoded param strings formatted as: "field=value"
 */
internal fun flatten(field: String?, value: Any): List<String> {
    val values: MutableList<String> = ArrayList()

    val flattened = when (value) {
        is JSONObject -> {
            val keys: Iterator<String> = value.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val nestedValue = value[key]
                var nestedFieldVal = key

                if (field != null) {
                    // Nested keys use bracket notation, so {"a":{"b":1}} becomes "a[b]=1".
                    // Top-level keys (field null) stay bare.
                    nestedFieldVal = String.format("%s[%s]", field, key)
                }

                values.addAll(flatten(nestedFieldVal, nestedValue))
            }
            return values
        }
        is JSONArray -> {
            val length = value.length()

            if (length > 0) {
                for (i in 0 until length) {
                    // Each array element repeats the field with "[]", so {"ids":[1,2]} gives
                    // "ids[]=1" and "ids[]=2". An empty array adds nothing.
                    val nestedFieldVal = String.format("%s[]", field)
                    val nestedValue: Any = value[i]
                    values.addAll(flatten(nestedFieldVal, nestedValue))
                }
            }
            return values
        }
        else -> {
            // A scalar with no field name produces nothing.
            field?.let {
                val preEncoded: String = value.toString()

                val fieldVal: String? = try {
                    // JSONObject.NULL prints as "null", so a null value, or the string "null",
                    // emits just the encoded field with no "=". URLEncoder turns spaces into "+".
                    if (preEncoded != "null") {
                        String.format(
                            "%s=%s", URLEncoder.encode(field, "UTF-8"),
                            URLEncoder.encode(preEncoded, "UTF-8")
                        )
                    } else {
                        URLEncoder.encode(field, "UTF-8")
                    }
                } catch (e: UnsupportedEncodingException) {
                    null
                }

                if (fieldVal != null) {
                    values.add(fieldVal)
                }
            }

            values
        }
    }
    return flattened
}

/**
 * Creates a query string from catalogFrameParams
 *
 * @param catalogFrameParams JSON params string
 *
 * @return The query string, or an empty string if the params are not valid JSON
 */
internal fun toQueryString(catalogFrameParams: String): String {
    return try {
        TextUtils.join("&", flatten(null, JSONObject(catalogFrameParams)))
    } catch (e: JSONException) {
        ""
    }
}
