/*
 * Lists the ways an ad can be obtained. Fetching over the network has value 1.
 */
package com.ixtavio.overseas.ad.strategy.api.response

enum class AdObtainType(val value: Int) {
    AD_OBTAIN_TYPE_NET(1)
}
