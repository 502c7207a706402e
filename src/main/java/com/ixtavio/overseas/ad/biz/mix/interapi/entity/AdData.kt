/*
 * Holds one converted ad as plain mutable fields. Each field starts at an empty, zero or null
 * default, so the conversion fills in only what the gateway sent and leaves the rest at its
 * default. The tests show which fields an early return leaves untouched.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity

import com.heytap.ad.show.gateway.overseas.AdAbility
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.ixtavio.overseas.ad.api.entity.AdmData
import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo

/**
 * One ad as the SDK keeps it, converted from the gateway's Ad.
 */
class AdData(val posId: String) {
    var posStyle: Int = 0
    var adFormat: AdFormat = AdFormat.FORMAT_UNKNOWN
    var admData: AdmData? = null
    /**
     * For markup ads of the early-return type, the tests expect the ad's own placementId here, or
     * the listId when the ad has none. Other ads keep this empty.
     */
    var bidPlacementId: String = ""
    var adDesc: String = ""
    var moreBtnText: String = ""
    var adm: String = ""
    var adMarkup: String = ""
    var admSource: Int = 0
    var placementId: String = ""
    /**
     * This is an absolute time in epoch milliseconds, not a duration. The tests expect the
     * conversion time plus the ad's expireSeconds, or plus 1800 seconds when the ad sent none.
     */
    var expireMilliSeconds: Long = 0
    /**
     * The tests expect materials without a url to be dropped, so every entry here has a url.
     */
    var mats: List<MatData> = mutableListOf()
    var storeType: Int = 0
    var edlUrl: String = ""
    var id: String = ""
    var typeCode: String = ""
    var styleCode: String = ""
    var title: String = ""
    var subTitle: String = ""
    var targetUrl: String = ""
    var btnText: String = ""
    var dplUrl: String = ""
    var videoUrl: String = ""
    var videoDuration: Int = 0
    var pkg: String = ""
    var appSize: Long = 0
    var picUrl: String = ""
    /**
     * Stays null, not empty, when the ad sent no tracks, so readers must check for null.
     */
    var tracks: Array<TrackData>? = null
    var traceId: String = ""
    var channel: String = ""
    var bizType: Int = 0
    var showFlag: Int = 0
    var ecpm: Double = 0.0
    var adText: String = ""
    var adLogo: MatData? = null
    var transparent: Boolean = false
    var obtainType: Int = 0
    var countDown: Int = 0
    var onelinkUrl: String = ""
    var offlineShow: Boolean = false
    var globalSpec: Int = 0
    var beginTime: Long = 0
    var endTime: Long = 0
    var skipText: String = ""
    var ext: String = ""
    var brandAd: Boolean = false
    var complianceInfo: ComplianceInfo? = null
    var appInfo: AppInfo? = null
    var h5Engine: Int = 0
    /**
     * adAbility and rewardAction are val collections that are filled in place, while the var
     * fields are replaced whole.
     */
    val adAbility: MutableSet<AdAbility> = mutableSetOf()
    val rewardAction: MutableList<Int> = mutableListOf()
    var templateId: String = ""
    var posType: Int = 0
    var videoFullScreenSwitch: Boolean = false
}
