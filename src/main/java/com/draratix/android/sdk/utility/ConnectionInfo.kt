/*
 * Reads the active network from the system ConnectivityManager and reports its type name, or NONE.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import android.net.ConnectivityManager

internal class ConnectionInfo(private val context: Context) {
    companion object {
        const val NO_CONNECTION = "NONE"
    }

    /**
     * The type of the active network as Android names it ("WIFI", "MOBILE", ...), or NO_CONNECTION
     */
    fun getConnectionType(): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // A null active network and a network that exists but is not connected both give
        // NO_CONNECTION.
        return networkInfo?.takeIf { it.isConnected }?.typeName ?: NO_CONNECTION
    }
}
