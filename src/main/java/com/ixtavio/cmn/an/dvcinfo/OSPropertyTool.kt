/*
 * Reads one Android system property by its key through SystemProperties.
 */
package com.ixtavio.cmn.an.dvcinfo

import android.os.SystemProperties

object OSPropertyTool {
    @JvmStatic
    fun getProperty(key: String): String? {
        return SystemProperties.get(key)
    }
}
