/*
 * Sends tagged messages straight to android.util.Log at the debug, info, warning and error levels.
 * Only the warning level takes a throwable.
 */
package com.ixtavio.ad.overseas.base.utils

import android.util.Log

object CmnLogUtils {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String, throwable: Throwable) {
        Log.w(tag, msg, throwable)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
