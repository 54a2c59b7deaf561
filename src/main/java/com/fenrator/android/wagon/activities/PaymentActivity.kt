/*
 * Runs a payment screen. setupContent reads the email, reference, amount and wallet flag from the
 * launching intent, prepares a PaystackCheckout with a PaymentCallback, and one second later posts
 * a PaymentRunnable whose mode depends on the reference. applyWallet adjusts the amount by a
 * wallet balance, prefixes the reference, and charges when the email is valid. Results go into the
 * companion's resultCode and errorMessage, which all instances share: 111 on success, 222 with a
 * message otherwise.
 */
package com.fenrator.android.wagon.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.util.Patterns
import app.ui.AppUtils
import com.flutterwave.raveandroid.RavePayActivity
import com.fenrator.android.unifiedpay.checkout.PaystackCheckout
import com.fenrator.android.wagon.R
import com.fenrator.android.wagon.models.Wallet
import prefs.PreferenceStore

open class PaymentActivity : BaseActivity() {
    companion object {
        /**
         * Static fields, so a value set here persists after this activity finishes.
         */
        @JvmField
        var resultCode: Int = 0
        @JvmField
        var errorMessage: String? = ""
    }

    @JvmField
    var reference: String? = null
    lateinit var checkout: PaystackCheckout
    @JvmField
    var phone: String? = null
    @JvmField
    var resumed = false
    @JvmField
    var useWalletBalance = false
    var email: String? = null
    @JvmField
    var amount: Long = 0
    var walletApplied = false

    final override fun shouldShowBackButton() = false

    final override fun getScreenTitle() = "Payment"
    final override fun getToolbarSubtitle() = null

    final override fun setupContent() {
        val intent = this.intent!!

        email = intent.getStringExtra("email")
        reference = intent.getStringExtra("reference")
        // Read as an Int extra and widened, so extras stored as Long would come back as the
        // default 0.
        amount = intent.getIntExtra("amount", 0).toLong()
        useWalletBalance = intent.getBooleanExtra("useWalletBalance", false)
        val gson = AppUtils.gson
        phone = PreferenceStore.getString(this, "App", "verifiedPhone")

        val callback = PaymentCallback(this)
        val registry = activityResultRegistry
        val applicationInfo = packageManager
            .getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
        val metaData = applicationInfo.metaData
        // An empty key is used when the meta-data entry or bundle is absent.
        val key: String = metaData?.getString("com.paystack.checkout.PublicKey") ?: ""

        // The email and amount here are fixed; applyWallet overwrites email, amount and reference
        // before charge().
        checkout = PaystackCheckout(
            this,
            registry,
            key,
            "billing@example.com",
            100L,
            "NGN",
            null,
            PreferenceStore.getString(this, "App", "verifiedPhone"),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
        )
        checkout.prepare(callback)
        when {
            // A reference of "4444…" selects mode 0, any other reference mode 1; a null reference
            // throws.
            reference!!.startsWith("4444") -> Handler().postDelayed(PaymentRunnable(this, 0), 1000)
            else -> Handler().postDelayed(PaymentRunnable(this, 1), 1000)
        }
    }

    final override fun getLayoutId() = R.layout.activity_list_view

    final override fun onActivityResult(requestCode: Int, result: Int, data: Intent?) {
        // Only request 4199 with data is handled here; a result code other than the three below
        // leaves the activity open.
        if (requestCode == 4199 && data != null) {
            val value =
                data.getStringExtra("response")
            when (result) {
                RavePayActivity.RESULT_SUCCESS -> {
                    resultCode = 111
                    finish()
                }
                RavePayActivity.RESULT_ERROR -> finishWithMessage(
                    value
                )
                RavePayActivity.RESULT_CANCELLED -> finishWithMessage(
                    "Cancelled"
                )
            }
        } else {
            // Any other request, or 4199 without data, closes the screen after the default
            // handling.
            super.onActivityResult(requestCode, result, data)

            finish()
        }
    }

    final override fun onDestroy() {
        super.onDestroy()

        resumed = false
    }

    final override fun onResume() {
        super.onResume()

        resumed = true
    }

    fun applyWallet(wallet: Wallet?) {
        if (wallet != null) {
            // Both branches compute amount minus balance: amount 5000 with balance 2000 gives
            // 3000, with balance -2000 gives 7000. A zero balance leaves amount and walletApplied
            // unchanged.
            when {
                wallet.balance > 0 -> {
                    walletApplied = true
                    amount -= wallet.balance
                }
                wallet.balance < 0 -> {
                    walletApplied = true
                    amount += wallet.balance * -1
                }
            }
        }
        if (walletApplied)
            // Requires a stored phone. Phone "+234 801" and reference "R1" give "9999234801R1".
            reference = "9999${phone!!.replace("+", "").replace(" ", "")}$reference"

        if (AppUtils.isNonEmpty(
                email
            ) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        ) {
            checkout.email = email
            checkout.amount = amount
            checkout.reference = reference
            checkout.charge()
        } else {
            // Finishes without setting resultCode, so the last stored value remains.
            finish()
        }
    }

    fun finishWithMessage(message: String?) {
        resultCode = 222
        errorMessage = message
        finish()
    }
}
