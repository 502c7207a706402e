/*
 * Holds an app's name and icon URL as an immutable proto3 message and converts it to and from
 * protobuf bytes through the ADAPTER in its companion object. Both fields use identity omission:
 * an empty string is never written, and it is the value a field gets when its tag is absent, so ""
 * and missing cannot be told apart. Tags the adapter does not know are kept as raw bytes in
 * unknownFields, take part in equals and hashCode, and are written back on encode, so a
 * decode-then-encode round trip keeps them.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

class AppInfo(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    val appName: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1
    )
    val iconUrl: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<AppInfo, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * A message decoded with extra unknown tags is not equal to one built with the same name and
     * URL, because the unknown bytes are compared first.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AppInfo) return false
        if (unknownFields != other.unknownFields) return false
        if (appName != other.appName) return false
        if (iconUrl != other.iconUrl) return false
        return true
    }

    /**
     * The hash is computed once and stored in the base class slot, where 0 means not yet computed,
     * so a result that is itself 0 is recomputed on every call. Each field folds in as result*37
     * plus its hash: starting from 1 with field hashes 2 and 3 gives (1*37+2)*37+3 = 1446.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + appName.hashCode()
            result = result * 37 + iconUrl.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "appName=${sanitize(appName)}"
        result += "iconUrl=${sanitize(iconUrl)}"
        return result.joinToString(
            separator = ", ",
            prefix = "AppInfo{",
            postfix = "}"
        )
    }

    fun copy(
        appName: String = this.appName,
        iconUrl: String = this.iconUrl,
        unknownFields: ByteString = this.unknownFields
    ): AppInfo = AppInfo(appName, iconUrl, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AppInfo> = object : ProtoAdapter<AppInfo>(
            FieldEncoding.LENGTH_DELIMITED,
            AppInfo::class,
            "type.googleapis.com/overseas.AppInfo",
            Syntax.PROTO_3,
            null,
            "mix_ad_response.proto"
        ) {
            // Must agree with encode byte for byte: empty fields add nothing, and unknown bytes
            // count at their raw length.
            override fun encodedSize(value: AppInfo): Int {
                var size = value.unknownFields.size
                if (value.appName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.appName)
                if (value.iconUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.iconUrl)
                return size
            }

            override fun encode(writer: ProtoWriter, value: AppInfo) {
                if (value.appName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appName)
                if (value.iconUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.iconUrl)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills from the end, so writing unknown bytes first and tag 1 last
            // gives the same byte order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: AppInfo) {
                writer.writeBytes(value.unknownFields)
                if (value.iconUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.iconUrl)
                if (value.appName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appName)
            }

            // Starting both fields at "" makes an absent tag match the constructor default, and a
            // repeated tag overwrites the earlier value.
            override fun decode(reader: ProtoReader): AppInfo {
                var appName: String = ""
                var iconUrl: String = ""
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> appName = ProtoAdapter.STRING.decode(reader)
                        2 -> iconUrl = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AppInfo(
                    appName = appName,
                    iconUrl = iconUrl,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown bytes are stripped; appName and iconUrl are kept as they are.
            override fun redact(value: AppInfo): AppInfo = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0
    }
}
