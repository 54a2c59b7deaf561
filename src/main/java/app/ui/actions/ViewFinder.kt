/*
 * Looks up one view of the address verification screen, chosen by an integer kind, each time it is
 * invoked, so an instance can serve wherever a no-argument function returning a view is expected.
 * Kind 0 gives the form, 1 and 2 the confirm and retry buttons, 3 the error container, 4 to 7 the
 * city, state, street and zip fields, 8 the states progress bar, and any other kind the error
 * text.
 */
package app.ui.actions

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import co.paystack.android.ui.AddressVerificationActivity
import com.fenrator.android.wagon.R

class ViewFinder(
    private val activity: AddressVerificationActivity,
    private val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> activity.findViewById<ScrollView>(R.id.avsForm)
        1 -> findButton()
        2 -> findButton()
        3 -> activity.findViewById<LinearLayout>(R.id.errorContainer)
        4, 5, 6, 7 -> findEditText()
        8 -> activity.findViewById<ProgressBar>(R.id.pbLoadingStates)
        else -> activity.findViewById<TextView>(R.id.tvError)
    }

    private fun findButton(): Button? = when (kind) {
        1 -> activity.findViewById<Button>(R.id.btnConfirm)
        else -> activity.findViewById<Button>(R.id.btnRetry)
    }

    private fun findEditText(): EditText? {
        val sub = when (kind) {
            4 -> activity.findViewById<android.view.View>(R.id.etCity)
            5 -> activity.findViewById<android.view.View>(R.id.etState)
            6 -> activity.findViewById<android.view.View>(R.id.etStreet)
            else -> activity.findViewById<android.view.View>(R.id.etZipCode)
        }
        // A missing view passes through as null, but a view of another type throws
        // ClassCastException.
        return sub as EditText?
    }
}
