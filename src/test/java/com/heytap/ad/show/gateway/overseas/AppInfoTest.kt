/*
 * Checks the AppInfo Wire message. Both writers must produce the same bytes, and the encoded size
 * must match them. Decoding must restore an equal value with its unknown fields kept, and redact
 * must drop those fields.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString.Companion.decodeHex
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppInfoTest {
    // An unknown field: tag 3, length-delimited, "x".
    private val unknown = "1a0178".decodeHex()
    /**
     * Carrying an unknown field lets the tests see it survive decoding and disappear after redact.
     */
    private val info = AppInfo("name", "icon", unknown)

    @Test
    fun appInfoRoundTripsThroughBothWriters() {
        val reversed = AppInfo.ADAPTER.encode(info)
        // Writing through a ProtoWriter into a Buffer gives a second byte array to compare with
        // the output of ADAPTER.encode.
        val forward = Buffer().also { AppInfo.ADAPTER.encode(ProtoWriter(it), info) }.readByteArray()
        assertArrayEquals(forward, reversed)
        assertEquals(AppInfo.ADAPTER.encodedSize(info), reversed.size)
        val decoded = AppInfo.ADAPTER.decode(reversed)
        assertEquals(info, decoded)
        assertEquals(info.hashCode(), decoded.hashCode())
        assertEquals(unknown, decoded.unknownFields)
        // toString names only the declared fields and leaves out the unknown ones.
        assertEquals("AppInfo{appName=name, iconUrl=icon}", decoded.toString())
        assertEquals(AppInfo("other", "icon", unknown), info.copy(appName = "other"))
    }

    @Test
    fun emptyStringsAreNotWrittenAndRedactDropsUnknownFields() {
        // Empty-string fields are not written, so an empty message encodes to zero bytes, and
        // setting only appName writes just that field.
        assertEquals(0, AppInfo.ADAPTER.encode(AppInfo()).size)
        assertEquals("0a016e".decodeHex(), AppInfo.ADAPTER.encodeByteString(AppInfo(appName = "n")))
        val redacted = AppInfo.ADAPTER.redact(info)
        assertEquals(AppInfo("name", "icon"), redacted)
        // Equality counts unknown fields, so the redacted copy differs from the original.
        assertNotEquals(info, redacted)
    }
}
