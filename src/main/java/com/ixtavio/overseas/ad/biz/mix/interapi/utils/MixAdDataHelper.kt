/*
 * Converts the ad gateway's position response into the SDK's AdPosData and AdData entities.
 * toAdPosData numbers each non-null ad from 1 and passes it to transformPbAdData, then stamps
 * position-level template, type and fullscreen values onto the result. transformPbAdData resolves
 * each ad's posId by matching the placement id against the request's parallel id lists, and copies
 * fields with empty-string defaults for nulls. Facebook markup ads stop early with only a few
 * fields set. A lazily created InnerFixAdParams instance is kept as shared state in the object.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import com.heytap.ad.show.gateway.overseas.Ad
import com.heytap.ad.show.gateway.overseas.AdAbility
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.AdmType
import com.heytap.ad.show.gateway.overseas.MatData
import com.heytap.ad.show.gateway.overseas.TrackData
import com.ixtavio.ad.overseas.base.utils.splitStringToListByDivider
import com.ixtavio.overseas.ad.api.entity.AdmData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.mix.interapi.interdata.InnerFixAdParams
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

object MixAdDataHelper {
    /**
     * SYNCHRONIZED lazy builds one InnerFixAdParams on first access even under concurrent calls,
     * and every later call returns that same instance.
     */
    private val innerFixAdParamsHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InnerFixAdParams() }

    fun getInnerFixAdParams(): InnerFixAdParams {
        return innerFixAdParamsHolder.value
    }

    @JvmStatic
    fun toAdPosData(
        adRequest: MixAdRequest,
        placementId: String,
        adPosDataPb: com.heytap.ad.show.gateway.overseas.AdPosData
    ): AdPosData {
        // A null templateId becomes an empty string; these three position-level values are copied
        // onto every converted ad.
        val templateId = adPosDataPb.templateId ?: ""
        val posType = adPosDataPb.posType
        val videoFullScreenSwitch = adPosDataPb.videoFullScreenSwitch

        return AdPosData().apply {
            // Null entries are dropped before numbering, so index and size count only real ads:
            // [a, null, b] gives indexes 1 and 2 with size 2. A null ads list yields an empty
            // mutable list.
            ads = adPosDataPb.ads?.filterNotNull()?.let { pbAds ->
                pbAds.mapIndexed { index, pbAdData ->
                    // ads are numbered from 1
                    transformPbAdData(
                        index + 1,
                        pbAds.size,
                        mixAdRequest = adRequest,
                        listId = placementId,
                        mixAdData = pbAdData
                    ).apply {
                        this.templateId = templateId
                        this.posType = posType
                        this.videoFullScreenSwitch = videoFullScreenSwitch
                    }
                }
            } ?: mutableListOf()

            // Pids are kept in first-seen order with null, empty and repeated ones skipped: ranks
            // "p1", "p2", "p1", "" give ["p1", "p2"].
            rankDataList = mutableListOf<String>().apply {
                adPosDataPb.placementRanks?.let { rankList ->
                    rankList.filterNotNull()
                        .filter { !it.pid.isNullOrEmpty() }
                        .forEach { rankData ->
                            rankData.pid?.let {
                                if (!contains(it)) {
                                    add(it)
                                }
                            }
                        }
                }
            }
        }.let {
            // The position itself also receives templateId and posType; videoFullScreenSwitch is
            // set only on its ads.
            it.templateId = templateId
            it.posType = posType
            it
        }
    }

    private fun transformPbAdData(
        index: Int,
        sizeCount: Int,
        listId: String,
        mixAdRequest: MixAdRequest,
        mixAdData: Ad
    ): AdData {
        // The split posId and placementIdList are read as parallel lists: with posId parts [A, B]
        // and placementIdList [P1, P2], listId P2 selects B. A null placementIdList throws at the
        // !!, and a listId not in the list gives index -1, which throws on the list access.
        val posId: String =
            mixAdRequest.posId.splitStringToListByDivider()[mixAdRequest.placementIdList!!.indexOfFirst { id ->
                id == listId
            }]
        // Produces an absolute expiry in epoch milliseconds; a zero or negative expireSeconds
        // falls back to 1800 s, so 600 gives now + 600000 ms.
        val expireTime = if (mixAdData.expireSeconds > 0) {
            mixAdData.expireSeconds
        } else {
            1800L
        } * 1000L + System.currentTimeMillis()
        val adData = AdData(posId).apply {
            // Shared prefix for the error logs written while this ad is converted.
            val warnTagPrefix =
                "transformPbAdData ===> posId:$posId \nadRequestType:${mixAdRequest.adRequestType} " +
                        "\ntotalAdCount:$sizeCount \n"

            posStyle = mixAdData.posStyle

            adFormat = mixAdData.adFormat ?: AdFormat.FORMAT_UNKNOWN

            admData = mixAdData.admData.toAdmData()

            // For markup ads whose admData type equals ADM_FACEBOOK's value, `return this` is a
            // non-local return out of the inline apply. transformPbAdData therefore returns this
            // AdData with only posStyle, adFormat, admData and bidPlacementId set. It has no
            // expiry, and the closing debug log is skipped.
            if (adFormat == AdFormat.FORMAT_AD_MARKUP) {
                // Facebook markup ads only carry the bid placement id
                if (admData?.type == AdmType.ADM_FACEBOOK.value) {
                    OverseasAdLoaderLogger.e(
                        "MixAdDataHelper",
                        "$warnTagPrefix index:$index admType is ADM_FACEBOOK !! PLACEMENT_ID>>${mixAdData.placementId}"
                    )
                    // Falls back to the list's placement id when the ad carries a null or empty
                    // one.
                    bidPlacementId =
                        if (mixAdData.placementId.isNullOrEmpty()) listId else mixAdData.placementId
                    return this
                }
            }

            adDesc = mixAdData.adDesc ?: ""
            moreBtnText = mixAdData.moreBtnText ?: ""
            adm = mixAdData.adm ?: ""
            adMarkup = mixAdData.adMarkup ?: ""
            admSource = mixAdData.admSource
            placementId = listId
            expireMilliSeconds = expireTime
            val pbMats = mixAdData.mats
            // Null entries and entries with a null or empty url are logged and dropped; mats stays
            // unset when the incoming list is null or empty.
            if (!pbMats.isNullOrEmpty()) {
                val matData = mutableListOf<com.ixtavio.overseas.ad.api.entity.MatData>()
                pbMats.forEach { pbMatData: com.heytap.ad.show.gateway.overseas.MatData? ->
                    if (pbMatData == null) {
                        OverseasAdLoaderLogger.e(
                            "MixAdDataHelper",
                            "$warnTagPrefix index:$index pbMatData is null!! , PLACEMENT_ID>>${mixAdData.placementId}"
                        )
                    } else if (pbMatData.url.isNullOrEmpty()) {
                        OverseasAdLoaderLogger.e(
                            "MixAdDataHelper",
                            "$warnTagPrefix index:$index pbMatData url is empty!!! , PLACEMENT_ID>>${mixAdData.placementId}"
                        )
                    } else {
                        matData.add(pbMatData.toMatData())
                    }
                }
                this.mats = matData
            }

            storeType = mixAdData.storeType
            edlUrl = mixAdData.edlUrl ?: ""
            id = mixAdData.id ?: ""
            typeCode = mixAdData.typeCode ?: ""
            styleCode = mixAdData.styleCode ?: ""
            title = mixAdData.title ?: ""
            subTitle = mixAdData.subTitle ?: ""
            targetUrl = mixAdData.targetUrl ?: ""
            btnText = mixAdData.btnText ?: ""
            dplUrl = mixAdData.dplUrl ?: ""
            videoUrl = mixAdData.videoUrl ?: ""
            videoDuration = mixAdData.videoDuration
            pkg = mixAdData.pkg ?: ""
            appSize = mixAdData.appSize
            // picUrl comes from the unfiltered list, so a first mat with an empty url yields an
            // empty picUrl even when later mats were kept.
            picUrl = pbMats?.firstOrNull()?.url ?: ""
            // tracks is assigned only when at least one non-null track exists; otherwise it keeps
            // its prior value.
            mixAdData.tracks?.filterNotNull()?.let {
                if (it.isNotEmpty()) {
                    val list = mutableListOf<com.ixtavio.overseas.ad.biz.mix.interapi.entity.TrackData>()
                    it.forEach { pbTrackData ->
                        pbTrackData.toTrackData()?.let { track ->
                            list.add(track)
                        }
                    }
                    tracks = list.toTypedArray()
                }
            }
            traceId = mixAdData.traceId ?: ""
            channel = mixAdData.channel ?: ""
            bizType = mixAdData.bizType
            showFlag = mixAdData.showFlag
            ecpm = mixAdData.ecpm
            adText = mixAdData.adText ?: ""
            val pbAdLogo = mixAdData.adLogo
            // A missing logo is only logged, and adLogo keeps its default.
            if (pbAdLogo == null) {
                OverseasAdLoaderLogger.e(
                    "MixAdDataHelper",
                    "$warnTagPrefix index:$index pbAdLogo url is null!!! , PLACEMENT_ID>>${mixAdData.placementId}"
                )
            } else {
                adLogo = pbAdLogo.toMatData()
            }
            transparent = mixAdData.transparent
            // Marks the ad as obtained from the network rather than from any other obtain type.
            obtainType = AdObtainType.AD_OBTAIN_TYPE_NET.value
            countDown = mixAdData.countDown
            onelinkUrl = mixAdData.onelinkUrl ?: ""
            offlineShow = mixAdData.offlineShow
            globalSpec = mixAdData.globalSpec
            beginTime = mixAdData.beginTime
            endTime = mixAdData.endTime
            skipText = mixAdData.skipText
            ext = mixAdData.ext
            // Any isBrandAd value other than 1 counts as not a brand ad.
            brandAd = mixAdData.isBrandAd == 1
            // complianceInfo is set only when erid and advertiserInfoUrl are both non-empty;
            // either missing hits return@let and leaves it unset.
            mixAdData.complianceInfo?.let {
                it.erid?.takeIf { erid -> erid.isNotEmpty() }
                    ?: return@let
                it.advertiserInfoUrl?.takeIf { advertiserInfoUrl -> advertiserInfoUrl.isNotEmpty() }
                    ?: return@let
                complianceInfo = com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo(
                    it.erid ?: "",
                    it.advertiserInfoUrl ?: "",
                )
            }
            // Same rule as above: appInfo needs both a non-empty appName and iconUrl.
            mixAdData.appInfo?.let {
                it.appName?.takeIf { name -> name.isNotEmpty() }
                    ?: return@let
                it.iconUrl?.takeIf { iconUrl -> iconUrl.isNotEmpty() }
                    ?: return@let
                appInfo = com.ixtavio.overseas.ad.strategy.api.response.AppInfo(
                    it.appName ?: "",
                    it.iconUrl ?: "",
                )
            }
            h5Engine = mixAdData.h5Engine
            // Abilities are appended to whatever adAbility already holds; each converted ad
            // listing POLY_GAMMA calls initAfterMixAdDataBack(true) again.
            adAbility.addAll(mixAdData.ability ?: emptyList())
            if (adAbility.contains(AdAbility.POLY_GAMMA)) {
                IVTSDKInitializer.initAfterMixAdDataBack(true)
            } else {
                AdLogUtils.d("MixAdDataHelper", "not need polygamma-sdk init !!!")
            }
            rewardAction.addAll(mixAdData.rewardAction)
        }
        val warnTagPrefix = "transformPbAdData ===> posId:$posId \nadRequestType:${mixAdRequest.adRequestType} " +
                "\ntotalAdCount:$sizeCount \n"
        // The message, including adData's string form, is built inside the lambda, so when it is
        // produced is left to delayAsyncLog.
        AdLogUtils.delayAsyncLog {
            AdLogUtils.d(
                "MixAdDataHelper",
                "$warnTagPrefix index:$index adData:$adData pbMats:${mixAdData.mats}"
            )
        }
        return adData
    }

    /**
     * Null url and md5 become empty strings, and spec is stored as its numeric value.
     */
    private fun MatData.toMatData(): com.ixtavio.overseas.ad.api.entity.MatData {
        return com.ixtavio.overseas.ad.api.entity.MatData(
            url ?: "",
            md5 ?: "",
            size,
            id,
            spec.value
        )
    }

    /**
     * A null track maps to null, and null urls become an empty array.
     */
    private fun TrackData?.toTrackData(): com.ixtavio.overseas.ad.biz.mix.interapi.entity.TrackData? {
        this ?: return null
        return com.ixtavio.overseas.ad.biz.mix.interapi.entity.TrackData().apply {
            event = this@toTrackData.event
            urls = this@toTrackData.urls?.toTypedArray() ?: arrayOf()
        }
    }

    /**
     * Null stays null; otherwise the gateway AdmData is wrapped in the SDK entity.
     */
    private fun com.heytap.ad.show.gateway.overseas.AdmData?.toAdmData(): AdmData? {
        this ?: return null
        return AdmData(this)
    }
}
