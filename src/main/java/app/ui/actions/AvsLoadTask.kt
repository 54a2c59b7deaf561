/*
 * Loads the states for one country from the AvsService and switches the address screen between its
 * form and its error view. On success the states list is handed on and the form is shown. Any
 * Throwable, including a failed cast, is logged, the state-loading error message is set and the
 * error container is shown instead. The progress bar ends hidden in both outcomes.
 */
package app.ui.actions

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import co.paystack.android.ui.AddressVerificationActivity
import com.fenrator.android.wagon.R
import avs.AvsService

suspend fun AvsLoadTask(activity: AddressVerificationActivity, countryCode: String) {
    try {
        val service = activity.d.value as AvsService
        val avsStatesList = service.getStates(countryCode) as List<*>

        activity.n0.d(
            avsStatesList,
            AddressVerificationActivity.p0[0]
        )

        val errorContainer = activity.k0.value as LinearLayout
        errorContainer.visibility = View.GONE

        val form = activity.l0.value as ScrollView
        form.visibility = View.VISIBLE

        val spinner = activity.m0.value as ProgressBar
        spinner.visibility = View.GONE

    } catch (e: Throwable) {
        val message = e.message
        Log.e("AddressVerificationActi", message, e)
        (activity.Y.value as TextView).setText(
            activity.getString(
            R.string.pstk__avs_state_loading_error)
        )

        (activity.k0.value as LinearLayout).visibility = View.VISIBLE
        (activity.l0.value as ScrollView).visibility = View.GONE
        (activity.m0.value as ProgressBar).visibility = View.GONE
    }
}
