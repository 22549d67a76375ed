/*
 * Lists the permissions that the app's own manifest requests, read from its package info.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import android.content.pm.PackageManager

internal object PermissionUtils {
    /**
     * The permissions that the app's manifest requests
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getManifestPermissions(context: Context): List<String> {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        // requestedPermissions is null when the manifest requests none; that gives an empty list.
        return packageInfo.requestedPermissions?.toList() ?: emptyList()
    }
}
