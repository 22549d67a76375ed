/*
 * Holds one process-wide settings object whose age-restricted flag starts false; the flag is
 * volatile, so a value set on one thread is seen by reads on any other.
 */
package com.draratix.android.sdk.core

/**
 * SDK-wide settings
 */
internal class SdkSettings private constructor() {
    @Volatile
    private var ageRestrictedUser = false

    fun isAgeRestrictedUser() = ageRestrictedUser

    fun setAgeRestrictedUser(ageRestricted: Boolean) {
        ageRestrictedUser = ageRestricted
    }

    companion object {
        private val instance = SdkSettings()

        fun getInstance() = instance
    }
}
