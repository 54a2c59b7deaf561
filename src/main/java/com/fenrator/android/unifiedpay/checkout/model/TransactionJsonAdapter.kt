/*
 * Converts Transaction to and from a JSON object. fromJson collects each member into a nullable
 * local and records in mask0 whether reference appeared. After the object closes, it requires the
 * five members that have no default and picks a constructor: the plain one when reference was
 * present, or a reflective one that lets Transaction supply reference's default when it was
 * absent. The reflective constructor is looked up once and cached in constructorRef. toJson always
 * writes all six members in declaration order.
 */
package com.fenrator.android.unifiedpay.checkout.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("unused")
class TransactionJsonAdapter(moshi: Moshi) : JsonAdapter<Transaction>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "accessCode", "amount", "currency", "email",
            "reference")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "accessCode")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "reference")

    /**
     * Volatile so that a constructor cached by one thread is seen by others; if two threads race,
     * each looks it up and either result works the same.
     */
    @Volatile
    private var constructorRef: Constructor<Transaction>? = null

    override fun fromJson(reader: JsonReader): Transaction {
        // All bits start set, which marks every parameter as absent; only bit 0x20, for the sixth
        // parameter reference, is ever cleared.
        var mask0 = -1
        var id: Long? = null
        var accessCode: String? = null
        var amount: Long? = null
        var currency: String? = null
        var email: String? = null
        var reference: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> accessCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessCode", "accessCode", reader)
                2 -> amount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                3 -> currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency", "currency", reader)
                4 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                // Unlike the other members, reference accepts an explicit JSON null and stores it
                // as null, and it still counts as present.
                5 -> {
                    reference = nullableStringAdapter.fromJson(reader)
                    // Mark "reference" as present so its default is not applied.
                    mask0 = mask0 and 0x20.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -33 is -1 with bit 0x20 cleared, so this branch runs exactly when reference appeared;
        // for example, an object containing "reference":null gives mask0 = -33 and uses the plain
        // constructor.
        if (mask0 == -33) {
            return Transaction(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                accessCode = accessCode ?: throw Util.missingProperty("accessCode", "accessCode", reader),
                amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
                currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
                email = email ?: throw Util.missingProperty("email", "email", reader),
                reference = reference
            )
        } else {
            // Some parameters were absent: use the synthetic constructor that applies defaults by mask.
            val localConstructor: Constructor<Transaction> = this.constructorRef
                ?: Transaction::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, Long::class.javaPrimitiveType, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing mask and null marker match the extra Int and marker parameters in the
            // lookup above. With mask0 still -1, the bit for reference is set, so the constructor
            // uses reference's default instead of the null passed in.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                accessCode ?: throw Util.missingProperty("accessCode", "accessCode", reader),
                amount ?: throw Util.missingProperty("amount", "amount", reader),
                currency ?: throw Util.missingProperty("currency", "currency", reader),
                email ?: throw Util.missingProperty("email", "email", reader),
                reference,
                mask0,
                null
            )
        }

    }

    override fun toJson(writer: JsonWriter, value: Transaction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)

        writer.name("accessCode")
        stringAdapter.toJson(writer, value.accessCode)

        writer.name("amount")
        longAdapter.toJson(writer, value.amount)

        writer.name("currency")
        stringAdapter.toJson(writer, value.currency)

        writer.name("email")
        stringAdapter.toJson(writer, value.email)

        // reference is written even when null; Moshi's writer drops a null-valued name unless
        // serializeNulls is enabled.
        writer.name("reference")
        this.nullableStringAdapter.toJson(writer, value.reference)

        writer.endObject()
    }

    /**
     * 33 is the exact length of the result: 21 characters for the prefix, 11 for Transaction and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Transaction").append(')')
    }

}
