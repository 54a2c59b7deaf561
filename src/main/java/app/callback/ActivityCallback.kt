/*
 * Routes the outcome of a background request back to one of several screens, chosen by the integer
 * mode given at construction along with the target object. onSuccess and onResult are the entry
 * points. For modes 1 and 2 they pass an APIPostResult to handleSaveSuccess or handleSaveError,
 * and for every other mode they pass a String to handleResult or onError. Each handler casts
 * target to the screen type tied to the mode and clears its loading state. It then shows a dialog
 * or toast, in most branches only while that screen is still active, so mode and target must agree
 * or the cast fails at runtime.
 */
package app.callback

import locator.ServiceLocator
import android.widget.Toast
import com.fenrator.android.wagon.admin.DialogChoiceListener
import com.fenrator.android.wagon.api.APIPostResult
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener
import com.fenrator.android.wagon.kyc.ActivityKYC
import com.fenrator.android.wagon.marketplace.activities.DismissDialogListener
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItem
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItemDialogListener
import com.fenrator.android.wagon.rentals.activity.NewRentalProduct
import com.fenrator.android.wagon.review.activity.UserReviewCallback
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill
import com.fenrator.android.wagon.vas.transfer.activity.TransferToBank
import androidx.appcompat.app.AlertDialog
import json.JsonUtils
import app.ui.AppUtils
import app.ui.ResultCallback3
import app.ui.SuccessListener
import network.ResponseCallback
import prefs.PreferenceStore
import java.io.Serializable

class ActivityCallback :
    SuccessListener,
    ResponseCallback,
    ResultCallback3 {

    /**
     * Selects both the handler path and the expected target type: 0 is the KYC screen, 1 a
     * pharmacy item, 2 a rental product through the else branches, 3 a review callback, 4 an
     * electricity bill, and any other value the bank transfer screen.
     */
    @JvmField
    var mode: Int

    /**
     * Cast on every call according to mode, so a null or mismatched value throws at the cast
     * instead of being skipped.
     */
    @JvmField
    var target: Any? = null

    /**
     * Both fields stay public and mutable, so changing mode after construction changes which
     * screen type later calls expect.
     */
    constructor(target: Any?, mode: Int) {
        this.mode = mode
        this.target = target
    }

    /**
     * Reached from onResult for modes 1 and 2. Mode 1 reports to the pharmacy item screen and
     * every other mode is treated as the rental product screen. If the screen is not resumed,
     * nothing happens, so the loading state is not cleared either.
     */
    fun handleSaveError(apiPostResult: APIPostResult) {
        when (mode) {
            1 -> {
                val activity = target as NewPharmacyItem
                if (activity.resumed) {
                    activity.setLoading(false)

                    val builder = AlertDialog.Builder(target as NewPharmacyItem)
                    builder.setMessage("An error has occurred, please check your internet connection and try again")
                    builder.setPositiveButton("OK", DismissDialogListener(4))
                    builder.show()
                }
            }
            else -> {
                val activity = target as NewRentalProduct
                if (activity.isResumed) {
                    activity.setLoading(false)

                    val builder = AlertDialog.Builder(target as NewRentalProduct)
                    builder.setMessage("An error has occurred, please check your internet connection and try again")
                    builder.setPositiveButton("OK", DismissDialogListener(5))
                    builder.show()
                }
            }
        }
    }

    /**
     * Reached through onResult for modes other than 1 and 2. Each branch shows its own fixed text,
     * and only the bank transfer branch acts without checking the screen's state.
     */
    override fun onError(errorMessage: String) {
        when (mode) {
            0 -> {
                val activity = target as ActivityKYC
                if (activity.resumed) {
                    activity.setLoading(false)

                    Toast.makeText(
                        target as ActivityKYC,
                        "An error has occurred, please try again.",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            3 -> {
                val activity = target as UserReviewCallback
                // Review screens are checked through their destroyed flag rather than a resumed
                // flag, so a paused but still existing screen still gets the toast.
                if (!activity.userReviews.destroyed) {
                    activity.userReviews.setLoading(false)

                    Toast.makeText(
                        activity.userReviews,
                        "An error has occurred, please try again.",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            4 -> {
                val activity = target as ElectricityBill
                if (activity.isResumed) {
                    activity.setLoading(false)

                    (target as ElectricityBill).showAlertDialog("Error", "An error has occurred, please try again")
                }
            }
            else -> (target as TransferToBank).showAlertDialog("Attention", "An error has occurred")
        }
    }

    /**
     * Mode 1 confirms a pharmacy item with three follow-up choices, and any other mode, reached as
     * mode 2, confirms rental product details with a single OK button.
     */
    fun handleSaveSuccess(apiPostResult: APIPostResult) {
        when (mode) {
            1 -> {
                val activity = target as NewPharmacyItem
                if (activity.resumed) {
                    activity.setLoading(false)

                    // Records "Yes" together with "itemAdded" in the shared ServiceLocator
                    // instance before the dialog appears, whichever button the user then picks.
                    ServiceLocator.instance.put("Yes", "itemAdded")
                    val builder = AlertDialog.Builder(target as NewPharmacyItem)
                    builder.setTitle("Successful")
                    builder.setMessage("Your item has been saved successfully")
                    // The three buttons use one listener type with choices 0, 1 and 2, and each
                    // listener is given this callback instance.
                    builder.setPositiveButton(
                        "OK",
                        NewPharmacyItemDialogListener(this, 0)
                    )
                    builder.setNeutralButton(
                        "NEW ITEM",
                        NewPharmacyItemDialogListener(this, 1)
                    )
                    builder.setNegativeButton(
                        "CANCEL",
                        NewPharmacyItemDialogListener(this, 2)
                    )
                    // With cancel disabled, back press or an outside touch cannot dismiss the
                    // dialog, so the user must choose one of the three buttons.
                    builder.setCancelable(false)

                    builder.show()
                }
            }
            else -> {
                val activity = target as NewRentalProduct
                if (activity.isResumed) {
                    activity.setLoading(false)

                    val builder = AlertDialog.Builder(target as NewRentalProduct)
                    builder.setTitle("Successful")
                    builder.setMessage("Item details saved")
                    builder.setPositiveButton("OK", ConfirmDialogListener(this, 18))
                    builder.show()
                }
            }
        }
    }

    /**
     * Handles String responses for every mode except 1 and 2, which onSuccess sends to
     * handleSaveSuccess instead.
     */
    fun handleResult(response: String) {
        when (mode) {
            0 -> {
                val activity = target as ActivityKYC
                // When the KYC screen is no longer resumed, the activity is finished instead of
                // showing the submission dialog.
                if (activity.resumed) {
                    activity.setLoading(false)

                    val builder = AlertDialog.Builder(target as ActivityKYC)
                    builder.setTitle("Submitted")
                    builder.setMessage("Your details have been submitted, you will be notified of your verification status as soon as possible.")
                    builder.setPositiveButton("OK", ConfirmDialogListener(this, 7))
                    builder.show()
                } else activity.finish()
            }
            3 -> {
                val activity = target as UserReviewCallback
                if (!activity.userReviews.destroyed) {
                    activity.userReviews.setLoading(false)
                    Toast.makeText(
                        activity.userReviews,
                        "Review updated",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    // After the toast, the adapter replaces its entry with the review held by the
                    // callback target, so the list shows the updated review.
                    activity.userReviews.adapter.replaceItem(activity.review)
                }
            }
            4 -> {
                val activity = target as ElectricityBill
                if (activity.isResumed) {
                    activity.setLoading(false)

                    // The trimmed meter number from the input field is saved under meterNo in the
                    // App preferences before either outcome dialog, for prepaid and postpaid
                    // payments alike.
                    PreferenceStore.putString(
                        activity,
                        "App",
                        "meterNo",
                        activity.cardNoInput.text.toString().trim()
                    )
                    // For prepaid meters the response is the token itself, so a response of 1234
                    // gives the message "Your Meter Token is 1234" and is also handed to the COPY
                    // listener. Postpaid payments only get a plain confirmation.
                    if (activity.prepaid) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage("Your Meter Token is $response")
                        builder.setTitle("Successful")
                        builder.setPositiveButton(
                            "COPY",
                            DialogChoiceListener(19, this, response)
                        )
                        builder.setCancelable(false)
                        builder.show()
                    } else {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage("Electricity Bill payment was successful")
                        builder.setTitle("Successful")
                        builder.setPositiveButton("OK", ConfirmDialogListener(this, 24))
                        builder.setCancelable(false)
                        builder.show()
                    }
                }
            }
            else -> {
                // This branch has no resumed check. It always serializes the bank account to JSON
                // and stores it under bankAccount in the App preferences before showing the
                // confirmation.
                val activity1 = target as TransferToBank
                val account = activity1.bankAccount
                AppUtils.gson
                val json = JsonUtils.toJson(account)
                PreferenceStore.putString(
                    activity1,
                    "App",
                    "bankAccount",
                    json
                )
                val builder = AlertDialog.Builder(target as TransferToBank)
                builder.setTitle("Successful")
                builder.setMessage("Your transfer request has been sent, it will be processed as soon as possible")
                builder.setPositiveButton("OK", ConfirmDialogListener(this, 25))
                builder.show()
            }
        }
    }

    /**
     * Modes 1 and 2 expect an APIPostResult and all other modes a String, so a response of the
     * wrong type throws at the cast.
     */
    override fun onSuccess(response: Any) {
        when (mode) {
            1, 2 -> handleSaveSuccess(response as APIPostResult)
            else -> handleResult(response as String)
        }
    }

    /**
     * Routes to the error handlers with the same split by mode as onSuccess. The Serializable must
     * be an APIPostResult for modes 1 and 2 and a String otherwise.
     */
    override fun onResult(response: Serializable) {
        when (mode) {
            1, 2 -> handleSaveError(response as APIPostResult)
            else -> onError(response as String)
        }
    }
}
