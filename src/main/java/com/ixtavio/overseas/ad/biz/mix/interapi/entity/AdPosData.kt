/*
 * Holds one placement's converted ads, its rank names with empty names and repeats removed, and
 * its template and position values.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity

/**
 * One placement's ads as the SDK keeps them.
 */
class AdPosData {
    var ads: List<AdData> = mutableListOf()
    var rankDataList: List<String> = mutableListOf()
    var templateId: String = ""
    var posType: Int = 0
    var posStyle: Int = 0
}
