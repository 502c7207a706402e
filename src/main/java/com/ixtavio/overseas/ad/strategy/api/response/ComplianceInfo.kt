/*
 * Holds an ad's erid and advertiser info url, compared by value.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class ComplianceInfo(val erid: String, val advertiserInfoUrl: String)
