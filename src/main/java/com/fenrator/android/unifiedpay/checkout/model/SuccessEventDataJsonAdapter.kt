/*
 * Reads and writes SuccessEventData as a JSON object with two required string members, reference
 * and status. fromJson accepts the names in any order and keeps the last value when a name
 * repeats. It skips names it does not know and builds the object only after the closing brace. It
 * throws if either member is absent or explicitly null. toJson writes both members in a fixed
 * order and rejects a null value.
 */
package com.fenrator.android.unifiedpay.checkout.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SuccessEventDataJsonAdapter(moshi: Moshi) : JsonAdapter<SuccessEventData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reference", "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "reference")

    override fun fromJson(reader: JsonReader): SuccessEventData {
        var reference: String? = null
        var status: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the name's position in options, so branch 0 must stay reference
            // and branch 1 must stay status; -1 means an unrecognised name.
            when (reader.selectName(options)) {
                0 -> reference = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference", "reference", reader)
                1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SuccessEventData(reference ?: throw Util.missingProperty("reference", "reference", reader),
            status ?: throw Util.missingProperty("status", "status", reader))
    }

    override fun toJson(writer: JsonWriter, value: SuccessEventData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reference")
        stringAdapter.toJson(writer, value.reference)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    /**
     * The capacity of 38 is the exact length of the result: 21 characters for the prefix, 16 for
     * the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SuccessEventData").append(')')
        }
}
