/*
 * Sends the ad loader's error messages straight to android.util.Log.
 */
package com.ixtavio.overseas.ad.api.utils

import android.util.Log

object OverseasAdLoaderLogger {
    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
