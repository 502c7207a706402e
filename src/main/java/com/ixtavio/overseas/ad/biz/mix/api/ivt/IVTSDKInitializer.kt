/*
 * Records the verification SDK's start at most once per process, however often ad data arrives.
 */
package com.ixtavio.overseas.ad.biz.mix.api.ivt

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Starts the IVT (invalid traffic) verification SDK once per process. That SDK is an outside
 * service and not part of this project: this only records its one-time start.
 */
object IVTSDKInitializer {
    private const val TAG = "IVTSDKInitializer"
    private val initialized = AtomicBoolean(false)

    @JvmStatic
    fun initAfterMixAdDataBack(needInit: Boolean) {
        // Only one caller can move compareAndSet from false to true, so concurrent calls log once.
        // A call with needInit false leaves the flag unset for a later call.
        if (needInit && initialized.compareAndSet(false, true)) {
            AdLogUtils.d(TAG, "ivt sdk init")
        }
    }
}
