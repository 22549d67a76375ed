/*
 * Maps each MRAID feature's runtime permission to a key for reporting it.
 */
package com.draratix.android.sdk.model

import android.Manifest

/**
 * The runtime permissions that MRAID features need, each reported under its key
 */
internal enum class AndroidPermission(val permission: String) {
    // storePicture
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    // createCalendarEvent
    WRITE_CALENDAR(Manifest.permission.WRITE_CALENDAR);

    /**
     * The enum name in lower case: WRITE_CALENDAR gives write_calendar, the key read under
     * user_permissions.
     */
    val key: String = name.lowercase()
}
