/*
 * Validates the form and builds a DispatchRequest from it, together with the user's verified
 * phone, name, saved location, a generated code and the current time. It then submits the request
 * through dispatchService. A tap while the progress bar is visible is turned away before any
 * checks run. active is set again in onResume and cleared in onDestroy.
 */
package com.fenrator.android.wagon.dispatch.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.anywork.fragment.RequestService;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.models.Location;

import app.format.DateTimes;
import app.ui.AppUtils;

/**
 * Form for a new dispatch request: what to deliver and where to, the pick-up address, a contact
 * and the fare offered. The request is posted as "DispatchNewRequest" for riders near the user's
 * saved location; TaggedCallback kind 16 reports the result.
 */
public class NewDispatchRequest extends BaseActivity {

    /** False once the screen is destroyed; results arriving later are dropped. */
    public boolean active = true;
    /**
     * Built with the same business type and status that sendRequest also sets on each request.
     */
    public final RequestService dispatchService = new RequestService("Dispatch", "Pending");

    public TextInputLayout detailsInput, pickupInput, contactInput, fareInput;
    public CheckBox nonNegotiableBox;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_dispatch_request;
    }

    @Override
    public void setupContent() {
        detailsInput = findViewById(R.id.details);
        pickupInput = findViewById(R.id.pickup);
        contactInput = findViewById(R.id.contact);
        fareInput = findViewById(R.id.fare);
        nonNegotiableBox = findViewById(R.id.nonNegotiable);
        // Pre-filled with the verified phone; the user may change it before sending.
        contactInput.getEditText().setText(AppUtils.getVerifiedPhone(this));
        Button actionBtn = findViewById(R.id.actionBtn);
        actionBtn.setOnClickListener(v -> sendRequest());
    }

    private void sendRequest() {
        String details = AppUtils.getInputText(detailsInput);
        String pickup = AppUtils.getInputText(pickupInput);
        String contact = AppUtils.getInputText(contactInput);
        String fare = AppUtils.getInputText(fareInput);
        // Checked before validation, so a second tap during a submission only shows the wait
        // message.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        // isDigitsOnly rejects "12.5", "-3" and "1 000", so the fare must be a whole number
        // written with digits only.
        if (details.isEmpty() || pickup.isEmpty() || contact.isEmpty() || fare.isEmpty() || !TextUtils.isDigitsOnly(fare)) {
            Toast.makeText(this, "Fill in every field", Toast.LENGTH_SHORT).show();
            return;
        }
        // isDigitsOnly does not limit length, so the parsed value is checked before it is used.
        Integer fareValue = AppUtils.parseIntOrNull(fare);
        if (fareValue == null) {
            Toast.makeText(this, "Enter a valid fare", Toast.LENGTH_SHORT).show();
            return;
        }
        DispatchRequest request = new DispatchRequest();
        request.setDispatchDetails(details);
        request.setLocationName(pickup);
        request.setContactNumber(contact);
        request.setFare(fareValue);
        request.setNonNegotiable(nonNegotiableBox.isChecked());
        // The recipient is always the sender's own verified phone, even if the contact field was
        // edited.
        request.setRecipientId(AppUtils.getVerifiedPhone(this));
        request.setRecipientName(AppUtils.getUserNameOrDefault(this));
        // With no saved location the place fields stay unset and the request is still sent.
        setPlace(request, AppUtils.getLocation(this));
        // A fresh code on each submit, so the same form sent twice makes two distinct requests.
        request.setUniqueId(AppUtils.generateCode());
        request.setCreateAt(DateTimes.nowDateTime());
        request.setBusinessType("Dispatch");
        request.setStatus("Pending");
        request.setDestinationServerAction("DispatchNewRequest");
        setLoading(true);
        dispatchService.submitRequest(this, request, new TaggedCallback(this, 16));
    }

    /**
     * The request is listed for riders near the user's saved location.
     */
    private static void setPlace(DispatchRequest request, Location location) {
        // A null location is allowed; see sendRequest.
        if (location == null) return;
        request.setCountry(location.getCountry());
        request.setState(location.getState());
        request.setCity(location.getCity());
        request.setLga(location.getLga());
        request.setLocality(location.getLocality());
        request.setStreet(location.getStreet());
        request.setLatitude(location.getLatitude());
        request.setLongitude(location.getLongitude());
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onDestroy() {
        // Cleared before the base teardown, so a result arriving during or after it sees an
        // inactive screen.
        active = false;
        super.onDestroy();
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public String getScreenTitle() {
        return "New dispatch request";
    }

    @Override
    public String getToolbarSubtitle() {
        return null;
    }
}
