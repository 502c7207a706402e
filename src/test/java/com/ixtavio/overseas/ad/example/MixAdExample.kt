/*
 * Walks the host app's path from start to finish. A gateway answer is Wire-encoded and decoded as
 * if it came over the network. MixAdDataHelper then converts it for one of the request's
 * placements. Finally, the first ad's package opens a market page through CmnUtils. The results
 * are printed, not asserted.
 */
package com.ixtavio.overseas.ad.example

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.heytap.ad.show.gateway.overseas.Ad
import com.heytap.ad.show.gateway.overseas.AdPosData
import com.heytap.ad.show.gateway.overseas.MatData
import com.ixtavio.ad.overseas.base.CmnConstants
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdDataHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part, with Robolectric as the Android host: `mvn -q test -Dtest=MixAdExample`.
 */
@RunWith(RobolectricTestRunner::class)
class MixAdExample {
    @Test
    fun run() {
        // The gateway's answer for placement "pl-banner", as it arrives over the network.
        val answer = AdPosData(
            templateId = "tpl-1",
            posType = 2,
            ads = listOf(
                Ad(id = "ad-1", title = "Photo editor", pkg = "com.example.photo", expireSeconds = 600,
                    mats = listOf(MatData(url = "https://cdn.example.com/1.jpg", size = 20480))),
                Ad(id = "ad-2", title = "Chess", pkg = "com.example.chess",
                    mats = listOf(MatData(url = "https://cdn.example.com/2.mp4", size = 1048576)))
            )
        )
        // Encoding and then decoding gives the same input that a network receive would produce.
        val received = AdPosData.ADAPTER.decode(AdPosData.ADAPTER.encode(answer))
        // "pl-banner" is at index 1, so its ads get the pos id "1002".
        val request = MixAdRequest("1001,1002", listOf("pl-splash", "pl-banner"), 1)
        val adPosData = MixAdDataHelper.toAdPosData(request, "pl-banner", received)
        // ad-2 sent no expireSeconds, so its expiry is the conversion time plus 1800 seconds,
        // while ad-1 gets plus 600.
        adPosData.ads.forEach {
            println("ad posId:${it.posId} id:${it.id} title:${it.title} pkg:${it.pkg} picUrl:${it.picUrl} " +
                "mats:${it.mats} expireMilliSeconds:${it.expireMilliSeconds}")
        }

        // A market app on the device, and an Activity that opens the first ad's market page.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Installing the newer market package gives launchMarketDownloadPage a market to open.
        // With no market installed it returns false.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = CmnConstants.MARKET_PKG_NAME_NEW
            applicationInfo = ApplicationInfo().apply { packageName = CmnConstants.MARKET_PKG_NAME_NEW }
        })
        val launchResult = CmnUtils.launchMarketDownloadPage(activity, "market://details?id=${adPosData.ads[0].pkg}")
        // Robolectric records the launch instead of carrying it out, so the intent is read from
        // the shadow Activity.
        println("launchResult:$launchResult intent:${shadowOf(activity).nextStartedActivityForResult?.intent}")
    }
}
