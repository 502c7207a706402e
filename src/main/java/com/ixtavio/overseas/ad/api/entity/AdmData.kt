/*
 * Wraps the gateway's ad markup message and keeps only its type, as an int.
 */
package com.ixtavio.overseas.ad.api.entity

/**
 * The ad markup's data; type is the gateway's AdmType value.
 */
class AdmData(pb: com.heytap.ad.show.gateway.overseas.AdmData) {
    val type: Int = pb.type.value
}
