/*
 * Reads and writes SuccessEvent as a JSON object whose only required member, data, is itself an
 * object handled by the adapter Moshi supplies for SuccessEventData. fromJson skips unknown names
 * and keeps the last data value when the name repeats. It throws when data is missing or null.
 * toJson writes the single member and rejects a null event.
 */
package com.fenrator.android.unifiedpay.checkout.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SuccessEventJsonAdapter(moshi: Moshi) : JsonAdapter<SuccessEvent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val successEventDataAdapter: JsonAdapter<SuccessEventData> = moshi.adapter(SuccessEventData::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): SuccessEvent {
        var data: SuccessEventData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = successEventDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing data member is only detected here, after endObject, so an object without it
        // fails with a missing-property error instead of yielding a partial event.
        return SuccessEvent(data ?: throw Util.missingProperty("data_", "data", reader))
    }

    override fun toJson(writer: JsonWriter, value: SuccessEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        successEventDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SuccessEvent").append(')')
    }
}
