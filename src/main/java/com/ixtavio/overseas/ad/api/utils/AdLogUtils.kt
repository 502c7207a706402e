/*
 * Logs debug messages at once, or hands logging work to one background thread so that the caller
 * does not wait for it.
 */
package com.ixtavio.overseas.ad.api.utils

import android.util.Log
import java.util.concurrent.Executors

object AdLogUtils {
    /**
     * The thread is a daemon, so it does not keep the process alive. Queued blocks run one at a
     * time, in the order they were sent.
     */
    private val logExecutor = Executors.newSingleThreadExecutor {
        Thread(it, "AdLogUtils").apply { isDaemon = true }
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * Runs the block later on one background thread, so a costly message is built only then.
     */
    @JvmStatic
    fun delayAsyncLog(block: () -> Unit) {
        logExecutor.execute(block)
    }
}
