/*
 * Holds one event code and its tracking urls, both mutable and starting empty.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity

/**
 * The tracking urls of one ad event.
 */
class TrackData {
    var event: Int = 0
    var urls: Array<String> = arrayOf()
}
