/*
 * Holds the two package names under which the market app may be installed.
 */
package com.ixtavio.ad.overseas.base

object CmnConstants {
    const val MARKET_PKG_NAME = "com.ixtavio.market"
    const val MARKET_PKG_NAME_NEW = "com.ixtavio.appmarket"
}
