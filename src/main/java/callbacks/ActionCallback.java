package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.activities.DismissDialogListener2;
import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.activities.EnterDeliveryZone;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.googlemap.LocationSuggestion;
import com.fenrator.android.wagon.models.Location;

import java.io.Serializable;

import app.dialogs.DialogActionListener;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;
import json.JsonUtils;
import prefs.PreferenceStore;
import androidx.appcompat.app.AlertDialog;

/**
 * Receives the place details of a picked address suggestion. Kind 24 serves EnterAddress, which
 * saves the place and leaves; kind 25 serves EnterDeliveryZone, which keeps the place for the zone
 * being entered.
 */
public final class ActionCallback implements ResultCallback3, SuccessListener {
    public final int kind;
    public final Activity activity;
    public final LocationSuggestion suggestion;

    public ActionCallback(int kind, Activity activity, LocationSuggestion suggestion) {
        this.kind = kind;
        this.activity = activity;
        this.suggestion = suggestion;
    }

    @Override
    public final void onSuccess(Object result) {
        Location location = (Location) result;
        if (kind == 24) {
            EnterAddress address = (EnterAddress) activity;
            // A result arriving after the user left the screen is dropped.
            if (!address.resumed) return;
            address.progressBar.setVisibility(View.GONE);
            PreferenceStore.putString(address, "App", "location", JsonUtils.toJson(location));
            if (address.goHome) {
                address.startActivity(new Intent(address, GeneralHome.class));
            } else {
                address.finish();
            }
            return;
        }
        EnterDeliveryZone zone = (EnterDeliveryZone) activity;
        if (!zone.resumed) return;
        zone.progressBar.setVisibility(View.GONE);
        // Saved with the fee when the action button is pressed.
        zone.location = location;
    }

    @Override
    public final void onError(String message) {
        // Both kinds offer a retry or closing the screen.
        boolean resumed = kind == 24 ? ((EnterAddress) activity).resumed : ((EnterDeliveryZone) activity).resumed;
        if (!resumed) return;
        if (kind == 24) {
            ((EnterAddress) activity).progressBar.setVisibility(View.GONE);
        } else {
            ((EnterDeliveryZone) activity).progressBar.setVisibility(View.GONE);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("Error");
        alert.setMessage("An error has occurred, please check your network and try again.");
        alert.setPositiveButton("RETRY", new DismissDialogListener2(kind == 24 ? 1 : 4));
        alert.setNegativeButton("CANCEL", new DialogActionListener(this, kind == 24 ? 9 : 12));
        alert.setCancelable(false);
        alert.show();
    }

    /** The failure path of a server reply. */
    @Override
    public final void onResult(Serializable result) {
        onError(result == null ? null : result.toString());
    }
}
