/*
 * Holds transaction details, keeps them through shrinking, passes them in a Bundle via Parcelable
 * and maps them to JSON; only reference may be omitted, and it defaults to null.
 */
package com.fenrator.android.unifiedpay.checkout.model

import android.os.Parcelable

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class Transaction constructor(
    val id: Long,
    val accessCode: String,
    val amount: Long,
    val currency: String,
    val email: String,
    val reference: String? = null
) : Parcelable
