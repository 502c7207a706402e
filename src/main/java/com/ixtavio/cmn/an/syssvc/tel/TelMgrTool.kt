/*
 * Gets the TelephonyManager from a Context and reads the SIM operator from it. getSimOperator
 * fetches the service again on every call.
 */
package com.ixtavio.cmn.an.syssvc.tel

import android.content.Context
import android.telephony.TelephonyManager

object TelMgrTool {
    @JvmStatic
    fun getTelephonyManager(context: Context): TelephonyManager {
        return context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    @JvmStatic
    fun getSimOperator(context: Context): String? {
        return getTelephonyManager(context).simOperator
    }
}
