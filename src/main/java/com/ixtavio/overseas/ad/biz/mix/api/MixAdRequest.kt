package com.ixtavio.overseas.ad.biz.mix.api

/**
 * A caller's ad request: posId holds the pos ids divided by ",", one for each entry of
 * placementIdList, at the same index.
 */
class MixAdRequest(
    val posId: String,
    val placementIdList: List<String>?,
    val adRequestType: Int
)
