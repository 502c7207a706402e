package com.ixtavio.overseas.ad.api.entity

/**
 * One ad material: its url, checksum, size in bytes, id and spec (the gateway's MatSpec value).
 */
data class MatData(
    val url: String,
    val md5: String,
    val size: Long,
    val id: String,
    val spec: Int
)
