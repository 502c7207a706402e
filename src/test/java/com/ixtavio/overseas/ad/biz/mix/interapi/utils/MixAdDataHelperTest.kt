/*
 * Feeds gateway AdPosData messages through MixAdDataHelper.toAdPosData and checks the SDK-side
 * result. The shared request pairs "pos0,pos1" with "pl0" and "pl1" by index, so the listId
 * decides each ad's posId. ShadowLog captures the log output, so tests can count the warnings and
 * the verification SDK start.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import com.heytap.ad.show.gateway.overseas.Ad
import com.heytap.ad.show.gateway.overseas.AdAbility
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.AdPosData
import com.heytap.ad.show.gateway.overseas.AdmData
import com.heytap.ad.show.gateway.overseas.AdmType
import com.heytap.ad.show.gateway.overseas.AppInfo
import com.heytap.ad.show.gateway.overseas.ComplianceInfo
import com.heytap.ad.show.gateway.overseas.MatData
import com.heytap.ad.show.gateway.overseas.MatSpec
import com.heytap.ad.show.gateway.overseas.PlacementRank
import com.heytap.ad.show.gateway.overseas.TrackData
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MixAdDataHelperTest {
    private val request = MixAdRequest("pos0,pos1", listOf("pl0", "pl1"), 2)

    /**
     * Converts the given ads as one placement under listId and returns only the converted ads, in
     * order.
     */
    private fun convert(vararg ads: Ad, listId: String = "pl1") =
        MixAdDataHelper.toAdPosData(request, listId, AdPosData(ads = ads.toList())).ads

    /**
     * ShadowLog keeps every line logged earlier in the same test, so the counts cover all
     * conversions so far.
     */
    private fun logs(text: String) = ShadowLog.getLogs().count { it.msg.contains(text) }

    @Test
    fun toAdPosDataConvertsPlacement() {
        val pb = AdPosData(
            templateId = "t1", posType = 3, videoFullScreenSwitch = true,
            ads = listOf(Ad(title = "first", mats = listOf(MatData(url = "u", md5 = "m", size = 9, id = "i", spec = MatSpec.SPEC_VIDEO))), Ad(title = "second")),
            placementRanks = listOf(PlacementRank("a"), PlacementRank(""), PlacementRank("b"), PlacementRank("a"))
        )
        // The ranks "a", "", "b", "a" come back as "a", "b". Empty names are dropped and repeats
        // are kept once, in the order first seen.
        val pos = MixAdDataHelper.toAdPosData(request, "pl1", pb)
        assertEquals(listOf("first", "second"), pos.ads.map { it.title })
        assertEquals(listOf("a", "b"), pos.rankDataList)
        assertEquals("t1", pos.templateId)
        val ad = pos.ads[0]
        // "pl1" is at index 1 of the placement list, so the ad gets index 1 of "pos0,pos1".
        assertEquals("pos1", ad.posId)
        assertEquals("pl1", ad.placementId)
        assertEquals(3, ad.posType)
        assertTrue(ad.videoFullScreenSwitch)
        // SPEC_VIDEO arrives as the int 2, and the url, md5, size and id are copied unchanged.
        assertEquals(listOf(com.ixtavio.overseas.ad.api.entity.MatData("u", "m", 9, "i", 2)), ad.mats)
        assertEquals(1, ad.obtainType)
    }

    @Test
    fun innerFixAdParamsIsShared() {
        assertSame(MixAdDataHelper.getInnerFixAdParams(), MixAdDataHelper.getInnerFixAdParams())
    }

    @Test
    fun adsAreNumberedAndPosIdFollowsListIndex() {
        // A MatData left at its defaults has an empty url, so each ad logs a warning.
        val noUrl = Ad(mats = listOf(MatData()))
        assertEquals(listOf("pos0", "pos0"), convert(noUrl, noUrl, listId = "pl0").map { it.posId })
        // Ads are numbered from 1 against the total, so two ads log index 1 and index 2, once
        // each.
        assertEquals(1, logs("totalAdCount:2 \n index:1 pbMatData url is empty"))
        assertEquals(1, logs("totalAdCount:2 \n index:2 pbMatData url is empty"))
        // A listId that is not in placementIdList makes the conversion throw
        // IndexOutOfBoundsException.
        assertTrue(runCatching { convert(noUrl, listId = "other") }.exceptionOrNull() is IndexOutOfBoundsException)
    }

    @Test
    fun facebookMarkupReturnsEarlyWithBidPlacementId() {
        val fb = Ad(adFormat = AdFormat.FORMAT_AD_MARKUP, admData = AdmData(AdmType.ADM_FACEBOOK), title = "t")
        // The first copy brings its own placementId. The second has none, so its bidPlacementId
        // falls back to the listId "pl1".
        val (own, fallback) = convert(fb.copy(placementId = "fbPid"), fb)
        assertEquals("fbPid", own.bidPlacementId)
        assertEquals("pl1", fallback.bidPlacementId)
        // This markup type returns early, so fields such as title and expireMilliSeconds keep
        // their defaults.
        assertEquals("", own.title)
        assertEquals(0L, own.expireMilliSeconds)
        // Any other markup type goes through the full conversion and leaves bidPlacementId empty.
        val other = convert(fb.copy(admData = AdmData(AdmType.ADM_UNKNOWN)))[0]
        assertEquals("t", other.title)
        assertEquals("", other.bidPlacementId)
    }

    @Test
    fun matsWithoutUrlAreDroppedAndPicUrlReadsRawFirst() {
        // The first material has an empty url and is dropped, so only "v" is left.
        val ad = convert(Ad(mats = listOf(MatData(url = ""), MatData(url = "v")))).single()
        assertEquals(listOf("v"), ad.mats.map { it.url })
        // picUrl follows the first raw material, whose url is empty, not the first material that
        // was kept.
        assertEquals("", ad.picUrl)
    }

    @Test
    fun expireFallsBackTo1800Seconds() {
        // Reading the clock before and after the call bounds the expiry, because the expiry is the
        // conversion time plus the lifetime.
        val before = System.currentTimeMillis()
        val (fallback, own) = convert(Ad(), Ad(expireSeconds = 60))
        val after = System.currentTimeMillis()
        // With no expireSeconds the lifetime is 1800 s, which is 1,800,000 ms. An expireSeconds of
        // 60 gives 60,000 ms.
        assertTrue(fallback.expireMilliSeconds in before + 1_800_000..after + 1_800_000)
        assertTrue(own.expireMilliSeconds in before + 60_000..after + 60_000)
    }

    @Test
    fun optionalPartsOnlyWhenComplete() {
        // The second ad has an empty advertiser url, an empty app name and isBrandAd 2. So its
        // tracks, compliance info and app info stay null, and brandAd stays false.
        val (full, partial) = convert(
            Ad(tracks = listOf(TrackData(5, listOf("t"))), complianceInfo = ComplianceInfo("e", "u"), appInfo = AppInfo("n", "i"), isBrandAd = 1),
            Ad(complianceInfo = ComplianceInfo("e", ""), appInfo = AppInfo("", "i"), isBrandAd = 2)
        )
        assertEquals(5, full.tracks!!.single().event)
        assertEquals(listOf("t"), full.tracks!!.single().urls.toList())
        assertEquals(com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo("e", "u"), full.complianceInfo)
        assertEquals(com.ixtavio.overseas.ad.strategy.api.response.AppInfo("n", "i"), full.appInfo)
        assertTrue(full.brandAd)
        assertNull(partial.tracks)
        assertNull(partial.complianceInfo)
        assertNull(partial.appInfo)
        assertFalse(partial.brandAd)
    }

    @Test
    fun polyGammaStartsIvtInitOnce() {
        // The flag is reset by reflection because it lasts for the whole process, and an earlier
        // test may have set it.
        val initialized = IVTSDKInitializer::class.java.getDeclaredField("initialized")
        initialized.isAccessible = true
        (initialized.get(null) as AtomicBoolean).set(false)
        val poly = Ad(ability = listOf(AdAbility.POLY_GAMMA), rewardAction = listOf(4))
        // Three ads are converted, yet the start message appears only once because of the flag,
        // and the skip message appears once.
        val ads = convert(poly, poly, Ad())
        assertEquals(setOf(AdAbility.POLY_GAMMA), ads[0].adAbility)
        assertEquals(listOf(4), ads[0].rewardAction)
        assertEquals(1, logs("ivt sdk init"))
        assertEquals(1, logs("not need polygamma-sdk init"))
    }
}
