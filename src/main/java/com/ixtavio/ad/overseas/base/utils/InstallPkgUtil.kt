/*
 * Tells whether a package is installed by asking the running application's PackageManager for its
 * info.
 */
package com.ixtavio.ad.overseas.base.utils

import android.app.ActivityThread
import android.content.pm.PackageManager

object InstallPkgUtil {
    /**
     * True when the running application's PackageManager knows pkgName.
     */
    @JvmStatic
    fun hasPkgInstalled(pkgName: String): Boolean {
        return try {
            // The returned info is not used. The answer depends only on whether getPackageInfo
            // throws NameNotFoundException, and any other exception reaches the caller.
            ActivityThread.currentApplication().packageManager.getPackageInfo(pkgName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
