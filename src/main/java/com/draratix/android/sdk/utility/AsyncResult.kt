/*
 * Result of an advertising id fetch: the id with its opt-out flag, or failure.
 */
package com.draratix.android.sdk.utility

internal sealed class AsyncResult {
    class Success(val gaid: String?, val adIdOptedOut: Boolean) : AsyncResult()

    object Failure : AsyncResult()
}
