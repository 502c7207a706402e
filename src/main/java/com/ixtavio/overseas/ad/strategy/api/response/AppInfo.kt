/*
 * Holds an app's name and icon url, compared by value.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class AppInfo(val appName: String, val iconUrl: String)
