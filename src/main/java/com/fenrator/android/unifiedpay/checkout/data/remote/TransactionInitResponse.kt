/*
 * Holds the decoded reply to a transaction init request; access_code and transaction_status map to
 * camelCase properties, and all eight fields are non-null.
 */
package com.fenrator.android.unifiedpay.checkout.data.remote

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class TransactionInitResponse(
    val status: String,
    val message: String,
    val id: Long,
    @Json(name = "access_code") val accessCode: String,
    val amount: Long,
    val currency: String,
    val email: String,
    @Json(name = "transaction_status") val transactionStatus: String
)
