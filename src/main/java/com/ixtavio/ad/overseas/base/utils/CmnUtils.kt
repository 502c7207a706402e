/*
 * Groups static helpers for URLs, windows, the soft keyboard, installed packages and opening an
 * app market. The market package name, SIM country, SIM operator and a system property are looked
 * up once and kept in private fields of this object, so once a value is stored, later calls ignore
 * the context they are given. Nothing in this object clears these caches. launchMarketDownloadPage
 * builds on the cached market lookup and sends a view intent for the URL to that market package
 * only.
 */
package com.ixtavio.ad.overseas.base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.ixtavio.ad.overseas.base.CmnConstants
import com.ixtavio.cmn.an.dvcinfo.OSPropertyTool
import com.ixtavio.cmn.an.syssvc.tel.TelMgrTool

object CmnUtils {
    private val TAG = CmnUtils::class.java.name

    private var sSimCountryIso: String? = null
    private var sSimOperator: String? = null
    /**
     * 获取应用市场包名. 缓存处理。
     */
    @JvmStatic
    fun getAppMarketPkgName(context: Context?): String? {
        // A cached "" also counts as known, so when neither market package is installed the answer
        // stays empty for the life of this object. The newer package name wins when both are
        // installed, and the context argument is not used.
        if (sAppMarketPkgName != null) {
            return sAppMarketPkgName
        }
        if (InstallPkgUtil.hasPkgInstalled(CmnConstants.MARKET_PKG_NAME_NEW)) {
            sAppMarketPkgName = CmnConstants.MARKET_PKG_NAME_NEW
        } else if (InstallPkgUtil.hasPkgInstalled(CmnConstants.MARKET_PKG_NAME)) {
            sAppMarketPkgName = CmnConstants.MARKET_PKG_NAME
        } else {
            sAppMarketPkgName = ""
        }
        return sAppMarketPkgName
    }

    @JvmStatic
    fun getSimCountryIso(context: Context?): String? {
        // With a null context the cache stays null, so a later call with a context still fills it.
        if (sSimCountryIso == null) {
            sSimCountryIso = context?.let {
                TelMgrTool.getTelephonyManager(it).simCountryIso
            }
        }
        return sSimCountryIso
    }

    @JvmStatic
    fun getSimOperator(context: Context?): String? {
        if (sSimOperator == null) {
            sSimOperator = context?.let { TelMgrTool.getSimOperator(it) }
        }
        return sSimOperator
    }

    /**
     * 是否是同一个服务器
     */
    fun isHostVerifier(url: String?, hostname: String): Boolean {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(hostname)) return false
        return try {
            val uri = Uri.parse(url)
            val host = uri.host
            CmnLogUtils.d(TAG, "isHostVerifier...url host=$host,hostname=$hostname")
            hostname == host
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
            false
        }
    }

    @JvmStatic
    fun encodeUrl(url: String): String {
        return try {
            // Characters in the allow list, including / ? & = : and %, are left as they are and
            // others are percent-escaped, so "a b/c?d=1" becomes "a%20b/c?d=1". Because % is
            // allowed, an already escaped URL is not escaped a second time.
            Uri.encode(url, "-![.:/,%?&=]")
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
            url
        }
    }


    /**
     * 获取当前context的window
     */
    @JvmStatic
    fun getWindow(context: Context?): Window? {
        if (scanForActivity(context) != null) {
            return scanForActivity(context)!!.window
        }
        return null
    }

    /**
     * 获取当前contexts的activity
     */
    @JvmStatic
    fun scanForActivity(context: Context?): Activity? {
        if (context == null) return null
        if (context is Activity) return context
        // Follows each wrapper's base context until it reaches an Activity or a context that is
        // not a wrapper. An Application context therefore ends in null.
        if (context is ContextWrapper) return scanForActivity(context.baseContext)
        return null
    }

    /**
     * 当前状态栏是否展示
     */
    @JvmStatic
    fun isStatusBarShown(context: Activity): Boolean {
        val params = context.window.attributes
        // Clearing FLAG_FULLSCREEN leaves the flags unchanged only when that bit was already off,
        // so the bar counts as shown exactly when the flag is not set. Other ways of hiding the
        // bar are not checked.
        return params.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv() == params.flags
    }

    /**
     * 当前是否有导航栏
     */
    @JvmStatic
    fun isNavigationBarShow(act: Activity): Boolean {
        val display = act.windowManager.defaultDisplay
        val size = Point()
        val realSize = Point()
        display.getSize(size)
        display.getRealSize(realSize)
        // The bar is inferred when the usable height differs from the physical height, for example
        // 2400 real against 2232 usable. Only heights are compared.
        return realSize.y != size.y
    }

    /**
     * 沉浸式全屏模式
     */
    @JvmStatic
    fun gotoFullScreenActivity(activity: Activity) {
        val decorView: View = activity.window.decorView
        // The layout flags let content draw under the system bars. IMMERSIVE_STICKY lets a swipe
        // show the bars for a moment without clearing these flags.
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = option
    }

    /**
     * 隐藏软键盘
     */
    @JvmStatic
    fun hideInputKeyboard(activity: Activity) {
        val currentFocus = activity.currentFocus
        // Without a focused view there is no window token, so nothing is hidden.
        if (currentFocus != null) {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(
                currentFocus.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * 获取SDK的版本名字
     */
    @JvmStatic
    fun getSdkVerName(): String {
        return "3.4.0"
    }

    /**
     * 获取SDK的版本号码
     */
    @JvmStatic
    fun getSdkVerCode(): Int {
        return 3040000
    }

    @JvmStatic
    fun getRsaSupport(): String? {
        // An empty property value is treated as not cached, so it is read again on each call until
        // a non-empty value comes back.
        if(TextUtils.isEmpty(sRsaSupport)) {
            sRsaSupport = OSPropertyTool.getProperty("ro.oplus.rsa3.support")
        }
        return sRsaSupport
    }

    private var sRsaSupport: String? = null
    fun isSystemApp(context: Context, pkgName: String?): Boolean {
        val packageInfo: PackageInfo? = try {
            // A null pkgName or a package that is not installed ends in the catch and gives false.
            // A missing applicationInfo also counts as not a system app.
            context.packageManager.getPackageInfo(pkgName!!, 0)
        } catch (e: Throwable) {
            CmnLogUtils.w(TAG, e.message?:"", e)
            null
        }
        return packageInfo != null &&
            ((packageInfo.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
    }

    fun enableAppPlatform(context: Context, pkgName: String) {
        try {
            context.packageManager.setApplicationEnabledSetting(pkgName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP)
        } catch (e: Exception) {
            // Failures, such as a missing permission or an unknown package, are only logged, so
            // the caller gets no signal.
            CmnLogUtils.w(TAG, "Failed to enable $pkgName", e)
        }
    }

    fun launchMarketDownloadPage(activity: Activity?, marketUrl: String?): Boolean {
        var launchResult = false
        if (TextUtils.isEmpty(marketUrl)) {
            CmnLogUtils.e(TAG,"marketUrl is empty")
        } else if (activity == null) {
            CmnLogUtils.e(TAG,"activity is null")
        } else {
            // The early returns here and in the catch skip the summary log below. That log runs
            // only for a missing URL, a missing activity or a started activity.
            try {
                val ctx = activity.applicationContext
                val uri = Uri.parse(marketUrl)
                val launchIntent = Intent(Intent.ACTION_VIEW, uri)
                val appMarketPkgName = getAppMarketPkgName(ctx)
                if (TextUtils.isEmpty(appMarketPkgName)) {
                    CmnLogUtils.e(TAG,"not find market app")
                    return false
                }

                // Pinning the package makes only the market app handle the URL. Assigning flags on
                // the next line replaces any earlier flags with NEW_TASK alone.
                launchIntent.setPackage(appMarketPkgName)
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                activity.startActivityForResult(launchIntent, 100)
                launchResult = true
            } catch (e: Exception) {
                CmnLogUtils.w(TAG,"launchDownloadPageForActivity", e)
                return false
            }
        }
        CmnLogUtils.i(
            "OVERSEAS_AD:AD_CLICK:CmnUtils",
            "launchMarketDownloadPage ===> activity:" + activity + " "
                + "launchResult:" + launchResult + " "
                + "marketUrl:" + marketUrl)
        return launchResult
    }

    private var sAppMarketPkgName: String? = null
}
