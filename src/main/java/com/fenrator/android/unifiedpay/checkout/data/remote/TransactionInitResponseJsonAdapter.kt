/*
 * Converts TransactionInitResponse to and from JSON through Moshi's streaming reader and writer.
 * fromJson accepts keys in any order, matches each against the options table by index, and passes
 * values to one shared String or Long adapter. It builds the response only once all eight fields
 * have been seen. toJson writes the same snake_case keys in a fixed order, so its output reads
 * back through fromJson.
 */
package com.fenrator.android.unifiedpay.checkout.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter that reads and writes [TransactionInitResponse] objects.
 */
class TransactionInitResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TransactionInitResponse>() {

    /**
     * selectName returns a name's position in this list, and the when branches in fromJson are
     * keyed on those positions, so adding or reordering a name means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status",
        "message",
        "id",
        "access_code",
        "amount",
        "currency",
        "email",
        "transaction_status"
    )

    /**
     * Serves all six string fields, not just status.
     */
    private val stringAdapter = moshi.adapter(String::class.java, emptySet(), "status")

    /**
     * Serves both numeric fields, id and amount.
     */
    private val longAdapter = moshi.adapter(Long::class.java, emptySet(), "id")

    override fun toString(): String {
        val obj = "GeneratedJsonAdapter(TransactionInitResponse)"
        return obj
    }


    /**
     * Fields start as null so an absent key can be told apart from a read value. If a key appears
     * twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): TransactionInitResponse {
        reader.beginObject()
        var status: String? = null
        var message: String? = null
        var id: Long? = null
        var accessCode: String? = null
        var amount: Long? = null
        var currency: String? = null
        var email: String? = null
        var transactionStatus: String? = null

        while (reader.hasNext()) {
            // For example, with {"id":7,"fee":1}, "id" yields 2 and fills id, while "fee" matches
            // nothing and yields -1.
            when (reader.selectName(options)) {
                0 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "status",
                    "status",
                    reader
                )

                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message",
                    "message",
                    reader
                )

                2 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )

                3 -> accessCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "accessCode",
                    "access_code",
                    reader
                )

                4 -> amount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "amount",
                    "amount",
                    reader
                )

                5 -> currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "currency",
                    "currency",
                    reader
                )

                6 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "email",
                    "email",
                    reader
                )

                7 -> transactionStatus =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "transactionStatus",
                        "transaction_status",
                        reader
                    )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so the name is skipped before
                    // its value, and skipValue also discards any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field still null here never appeared in the JSON. The first missing field in this
        // argument order throws, and the error names both the Kotlin property and the JSON key.
        return TransactionInitResponse(
            status = status ?: throw Util.missingProperty("status", "status", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            accessCode = accessCode
                ?: throw Util.missingProperty("accessCode", "access_code", reader),
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            transactionStatus = transactionStatus
                ?: throw Util.missingProperty("transactionStatus", "transaction_status", reader)
        )
    }


    /**
     * Key spellings must match the options table, or the written JSON will not parse back.
     */
    override fun toJson(writer: JsonWriter, value: TransactionInitResponse?) {
        // A null value is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("access_code")
        stringAdapter.toJson(writer, value.accessCode)
        writer.name("amount")
        longAdapter.toJson(writer, value.amount)
        writer.name("currency")
        stringAdapter.toJson(writer, value.currency)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("transaction_status")
        stringAdapter.toJson(writer, value.transactionStatus)
        writer.endObject()
    }
}
