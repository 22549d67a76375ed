/*
 * The two status strings reported for a runtime permission.
 */
package com.draratix.android.sdk.model

internal enum class PermissionStatus(val value: String) {
    GRANTED("granted"),
    DENIED("denied")
}
