/*
 * Writes an OblezaException to the Android error log under its own tag.
 */
package com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging

import android.util.Log

object ELog {
    fun e(exception: OblezaException) {
        Log.e(exception.tag, exception.message, exception.cause)
    }
}
