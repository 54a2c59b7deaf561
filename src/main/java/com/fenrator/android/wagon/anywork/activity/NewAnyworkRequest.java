/*
 * Reads the form, checks it in sendRequest, and builds an AnyworkRequest from the fields plus the
 * user's verified phone and name, saved location, a generated code and the current time, then
 * hands it to RequestService with loading shown. The category is chosen in two bottom sheets, a
 * main category and then one of its sub-categories. Only the sub-category is stored. The active
 * flag is cleared in onDestroy and set again in onResume.
 */
package com.fenrator.android.wagon.anywork.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.anywork.fragment.RequestService;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.models.Location;

import app.format.DateTimes;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form for a new anywork request: a category and sub-category, what is to be done, the address, a
 * contact and the fare offered. The request is posted as "AnyworkNewRequest" for providers near
 * the user's saved location; TaggedCallback kind 9 reports the result.
 */
public class NewAnyworkRequest extends BaseActivity {

    /** Categories and their sub-categories; requests are filed and filtered by sub-category. */
    public static final Map<String, List<String>> CATEGORIES = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps insertion order, so the first sheet lists categories in this order;
        // a category with one sub-category still goes through the second sheet.
        CATEGORIES.put("Laundry", Arrays.asList("Laundry"));
        CATEGORIES.put("Repairs", Arrays.asList("Carpenter", "Plumber"));
        CATEGORIES.put("House cleaning", Arrays.asList("House cleaning"));
        CATEGORIES.put("Message", Arrays.asList("Messenger"));
        CATEGORIES.put("Others", Arrays.asList("Others"));
    }

    /** False once the screen is destroyed; results arriving later are dropped. */
    public boolean active = true;
    public final RequestService requestService = new RequestService("Anywork", "");

    public TextView categoryView;
    public TextInputLayout taskInput, addressInput, contactInput, fareInput;
    public CheckBox nonNegotiableBox;
    /** The sub-category picked; null until one is. */
    public String category;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_anywork_request;
    }

    @Override
    public void setupContent() {
        categoryView = findViewById(R.id.category);
        taskInput = findViewById(R.id.task);
        addressInput = findViewById(R.id.address);
        contactInput = findViewById(R.id.contact);
        fareInput = findViewById(R.id.fare);
        nonNegotiableBox = findViewById(R.id.nonNegotiable);
        // The contact is only prefilled and can be edited, while recipientId below always takes
        // the verified phone.
        contactInput.getEditText().setText(AppUtils.getVerifiedPhone(this));
        // The second sheet opens from the first one's callback, so main is still in scope: picking
        // Repairs and then Plumber shows "Repairs: Plumber" but stores just "Plumber".
        categoryView.setOnClickListener(v -> AppUtils.showSearchableBottomSheet(new ArrayList<>(CATEGORIES.keySet()), this,
                "Select a Category", "", main -> AppUtils.showSearchableBottomSheet(CATEGORIES.get(main), this,
                        "Sub categories", "", sub -> {
                            category = sub;
                            categoryView.setText(main + ": " + sub);
                        })));
        Button actionBtn = findViewById(R.id.actionBtn);
        actionBtn.setOnClickListener(v -> sendRequest());
    }

    private void sendRequest() {
        String task = AppUtils.getInputText(taskInput);
        String address = AppUtils.getInputText(addressInput);
        String contact = AppUtils.getInputText(contactInput);
        String fare = AppUtils.getInputText(fareInput);
        // A visible progress bar is treated as a submit still in flight, so a second tap cannot
        // post a duplicate request.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (category == null) {
            Toast.makeText(this, "Select a category", Toast.LENGTH_SHORT).show();
            return;
        }
        // isDigitsOnly rejects signs, decimals and spaces, so "1500" passes while "15.00" and "-5"
        // are refused. An empty fare would count as digits-only, which is why isEmpty is checked
        // first.
        if (task.isEmpty() || address.isEmpty() || contact.isEmpty() || fare.isEmpty() || !TextUtils.isDigitsOnly(fare)) {
            Toast.makeText(this, "Fill in every field", Toast.LENGTH_SHORT).show();
            return;
        }
        // Digits alone can still exceed the int range, for example eleven nines; a null from the
        // parse stops the submit here.
        Integer fareValue = AppUtils.parseIntOrNull(fare);
        if (fareValue == null) {
            Toast.makeText(this, "Enter a valid fare", Toast.LENGTH_SHORT).show();
            return;
        }
        AnyworkRequest request = new AnyworkRequest();
        request.setCategory(category);
        request.setTask(task);
        request.setLocationName(address);
        request.setContactNumber(contact);
        request.setFare(fareValue);
        request.setNonNegotiable(nonNegotiableBox.isChecked());
        request.setRecipientId(AppUtils.getVerifiedPhone(this));
        request.setRecipientName(AppUtils.getUserNameOrDefault(this));
        // With no saved location, every place field from country to coordinates stays unset, and
        // the request is sent without them.
        setPlace(request, AppUtils.getLocation(this));
        request.setUniqueId(AppUtils.generateCode());
        request.setCreateAt(DateTimes.nowDateTime());
        request.setBusinessType("Anywork");
        request.setStatus("Pending");
        request.setDestinationServerAction("AnyworkNewRequest");
        // Loading is switched on before the submit so that the progress check above blocks repeat
        // taps until the callback reports back.
        setLoading(true);
        requestService.submitRequest(this, request, new TaggedCallback(this, 9));
    }

    /**
     * The request is listed for providers near the user's saved location.
     */
    private static void setPlace(AnyworkRequest request, Location location) {
        // A null location is skipped rather than read, which leaves the request without a place.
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
        // The flag is cleared before the superclass teardown, so a result arriving during or after
        // destruction sees the screen as gone.
        active = false;
        super.onDestroy();
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public String getScreenTitle() {
        return "New anywork request";
    }

    @Override
    public String getToolbarSubtitle() {
        return null;
    }
}
