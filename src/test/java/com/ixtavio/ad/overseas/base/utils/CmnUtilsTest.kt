/*
 * Runs CmnUtils under Robolectric. Shadows install packages, set telephony values and record
 * started activities, and each test reads those back. CmnUtils keeps some answers in static
 * fields, so any test that reads one first sets that field to null by reflection. This stops an
 * answer from an earlier test from leaking in.
 */
package com.ixtavio.ad.overseas.base.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.ixtavio.ad.overseas.base.CmnConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class CmnUtilsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * lazy builds the Activity only for tests that use it. setup() takes it through create, start
     * and resume.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    // CmnUtils caches some answers for the whole process; each test clears the cache it reads.
    private fun clearCache(name: String) =
        CmnUtils::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)

    /**
     * Registers a package with the given ApplicationInfo flags in the shadow PackageManager, so
     * lookups by name find it.
     */
    private fun install(pkg: String, flags: Int = 0) = shadowOf(app.packageManager).installPackage(
        PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg; this.flags = flags } })

    @Test
    fun launchMarketDownloadPageOpensNewerMarket() {
        clearCache("sAppMarketPkgName")
        install(CmnConstants.MARKET_PKG_NAME)
        install(CmnConstants.MARKET_PKG_NAME_NEW)
        // With both market packages installed, the newer one is chosen. The test expects request
        // code 100, FLAG_ACTIVITY_NEW_TASK as the only flag, and the uri passed through unchanged.
        assertTrue(CmnUtils.launchMarketDownloadPage(activity, "market://details?id=a"))
        // This removes the recorded launch from the shadow's queue, so a second read would give
        // null.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(100, started.requestCode)
        assertEquals(CmnConstants.MARKET_PKG_NAME_NEW, started.intent.`package`)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.intent.flags)
        assertEquals("market://details?id=a", started.intent.dataString)
    }

    @Test
    fun launchMarketDownloadPageFalseCases() {
        clearCache("sAppMarketPkgName")
        // With no market installed, the launch fails and the package name comes back empty.
        assertFalse(CmnUtils.launchMarketDownloadPage(activity, "market://details?id=a"))
        assertEquals("", CmnUtils.getAppMarketPkgName(app))
        install(CmnConstants.MARKET_PKG_NAME)
        // Cleared again so the lookup sees the market just installed, not an answer kept from
        // before it.
        clearCache("sAppMarketPkgName")
        // An empty uri or a null activity each gives false.
        assertFalse(CmnUtils.launchMarketDownloadPage(activity, ""))
        assertFalse(CmnUtils.launchMarketDownloadPage(null, "market://details?id=a"))
        assertEquals(CmnConstants.MARKET_PKG_NAME, CmnUtils.getAppMarketPkgName(app))
        // Null here shows that none of the three failing calls started an activity.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun simValuesComeFromTelephonyManager() {
        clearCache("sSimCountryIso")
        clearCache("sSimOperator")
        val tel = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        tel.setSimCountryIso("id")
        // CmnUtils must return the values set on the shadow TelephonyManager unchanged.
        tel.setSimOperator("51010")
        assertEquals("id", CmnUtils.getSimCountryIso(app))
        assertEquals("51010", CmnUtils.getSimOperator(app))
    }

    @Test
    fun urlHelpers() {
        // Host matching is exact and case-sensitive. A subdomain, different letter case or an
        // empty url all give false.
        assertTrue(CmnUtils.isHostVerifier("https://ads.example.com/a", "ads.example.com"))
        assertFalse(CmnUtils.isHostVerifier("https://sub.ads.example.com/a", "ads.example.com"))
        assertFalse(CmnUtils.isHostVerifier("https://Ads.example.com/a", "ads.example.com"))
        assertFalse(CmnUtils.isHostVerifier("", "ads.example.com"))
        // Only the space is escaped. ?, =, & and the existing %25 stay as they are, so nothing is
        // encoded twice.
        assertEquals("a%20b?x=1&y=%25", CmnUtils.encodeUrl("a b?x=1&y=%25"))
    }

    @Test
    fun activityAndWindowFoundBehindWrappers() {
        // Two wrapper layers check that the search follows baseContext more than one level down.
        val wrapped = ContextWrapper(ContextWrapper(activity))
        assertSame(activity, CmnUtils.scanForActivity(wrapped))
        assertSame(activity.window, CmnUtils.getWindow(wrapped))
        // An Application is not an Activity and wraps none, so the search ends with null.
        assertNull(CmnUtils.scanForActivity(app))
        assertNull(CmnUtils.getWindow(null))
    }

    @Test
    fun screenState() {
        // A fresh Activity lacks FLAG_FULLSCREEN, so the status bar counts as shown until that
        // flag is added.
        assertTrue(CmnUtils.isStatusBarShown(activity))
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertFalse(CmnUtils.isStatusBarShown(activity))
        // The test expects the navigation bar to count as shown once the display's real height is
        // 100 pixels greater than its usable height.
        assertFalse(CmnUtils.isNavigationBarShow(activity))
        val display = shadowOf(activity.windowManager.defaultDisplay)
        display.setRealHeight(activity.windowManager.defaultDisplay.height + 100)
        assertTrue(CmnUtils.isNavigationBarShow(activity))
    }

    @Test
    fun gotoFullScreenActivitySetsImmersiveFlags() {
        CmnUtils.gotoFullScreenActivity(activity)
        // The decor view must carry exactly these four flags combined with or, and no others.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, activity.window.decorView.systemUiVisibility)
    }

    @Test
    fun hideInputKeyboardHidesSoftInput() {
        val view = View(activity)
        activity.setContentView(view)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Showing the keyboard first gives the hide call something to undo, and setting focus
        // gives it a focused view.
        imm.showSoftInput(view, 0)
        shadowOf(activity).setCurrentFocus(view)
        CmnUtils.hideInputKeyboard(activity)
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun sdkVersion() {
        // Both version values are fixed, and the test pins them.
        assertEquals("3.4.0", CmnUtils.getSdkVerName())
        assertEquals(3040000, CmnUtils.getSdkVerCode())
    }

    @Test
    fun rsaSupportReadsProperty() {
        clearCache("sRsaSupport")
        // override sets the value Robolectric reports for this key, and that raw string comes
        // back.
        ShadowSystemProperties.override("ro.oplus.rsa3.support", "true")
        assertEquals("true", CmnUtils.getRsaSupport())
    }

    @Test
    fun isSystemAppChecksSystemFlag() {
        // Only FLAG_SYSTEM makes an app count as a system app. A missing package or a null name
        // gives false.
        install("com.sys", ApplicationInfo.FLAG_SYSTEM)
        install("com.user")
        assertTrue(CmnUtils.isSystemApp(app, "com.sys"))
        assertFalse(CmnUtils.isSystemApp(app, "com.user"))
        assertFalse(CmnUtils.isSystemApp(app, "com.missing"))
        assertFalse(CmnUtils.isSystemApp(app, null))
    }

    @Test
    fun enableAppPlatformEnablesApp() {
        install("com.off")
        // Disabling the app first means the call must actually change its state to enabled.
        app.packageManager.setApplicationEnabledSetting("com.off", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)
        CmnUtils.enableAppPlatform(app, "com.off")
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getApplicationEnabledSetting("com.off"))
    }
}
