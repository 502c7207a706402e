package com.ixtavio.overseas.ad.biz.mix.interapi.interdata

/**
 * The SDK's fixed ad parameters, shared through MixAdDataHelper.getInnerFixAdParams.
 */
class InnerFixAdParams
