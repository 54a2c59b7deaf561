/*
 * Delivery-zone form with an address box backed by place suggestions, a delivery-fee box and an
 * action button. Choosing a suggestion clears the list, hides the keyboard, writes the description
 * into the address box and requests place details. Clicking a row instead shows the progress bar
 * and fetches the last known location through ZoneLocationCallback.
 */
package com.fenrator.android.wagon.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.googlemap.GeocodingClient;
import com.fenrator.android.wagon.googlemap.LocationSuggestion;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import app.ui.actions.ClickDispatcher2;
import androidx.appcompat.app.AppCompatActivity;
import geocoding.PlacesHelper;
import geocoding.PlaceDetailsTaskListener;
import callbacks.ActionCallback;

import java.util.ArrayList;
import app.ui.AppUtils;

public class EnterDeliveryZone extends AppCompatActivity implements ItemSelectionCallback, ItemClickCallback {
    public final Handler handler = new Handler();
    public Runnable pendingRunnable;
    /**
     * suggestionSelected is set before setText in onItemSelected. Text watchers run during
     * setText, so it is already true when the watcher sees that write.
     */
    public boolean goHome, suggestionSelected = false, flag = false, resumed = true;

    public TextInputEditText addressInput;
    public ItemAdapter adapter;
    public RecyclerView suggestionsRecycler;
    public ProgressBar progressBar;

    public static final ArrayList<LocationSuggestion> cachedSuggestions = new ArrayList<>();
    public Location location;

    @Override
    public final void onItemSelected(ListItem selected) {
        LocationSuggestion s = (LocationSuggestion) selected;
        // The progress bar is checked here but not shown. A running current-location fetch, such
        // as one started by onItemClick, blocks selection, but one selection does not block the
        // next.
        if (progressBar.getVisibility() != View.VISIBLE) {
            // The list is cleared and the keyboard hidden before setText, so the suggestion rows
            // are gone by the time the chosen text lands in the box.
            adapter.clear();
            addressInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
            suggestionSelected = true;
            addressInput.setText(s.getDescription());

            // true is passed here, where EnterAddress passes false. PlaceDetailsTaskListener hands
            // the result to ActionCallback 25, holding this activity and the suggestion.
            GeocodingClient.getInstance().getPlaceDetails(s.getPlaceId(), true)
                    .addOnCompleteListener(new PlaceDetailsTaskListener(new ActionCallback(25, this, s)));
        }
    }

    @Override
    public final void onItemClick(View v, ListItem data) {
        LocationSuggestion s = (LocationSuggestion) data;
        // No visibility check precedes this, so each click shows the bar and starts its own fetch.
        progressBar.setVisibility(View.VISIBLE);
        PlacesHelper.fetchLastLocation(this, new ZoneLocationCallback(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_delivery_zone);

        suggestionsRecycler = findViewById(R.ViewIds.addressSuggestionsRecycler);
        progressBar = findViewById(R.ViewIds.progress);

        // The list is static, so it is shared by every instance and outlives any one screen;
        // clearing it here means a new screen never starts with an older screen's entries.
        cachedSuggestions.clear();

        Button actionBtn = findViewById(R.ViewIds.actionBtn);
        TextInputEditText deliveryFeeInput = findViewById(R.ViewIds.deliveryFee);
        addressInput = findViewById(R.ViewIds.addressInput);
        // The action button gets the fee input view, not its text, through TimePickerListener with
        // tag 8.
        actionBtn.setOnClickListener(new TimePickerListener(this, deliveryFeeInput, 8));

        Intent intent = getIntent();
        goHome = intent.getBooleanExtra("goHome", false);

        ImageButton back = findViewById(R.ViewIds.backBtn);
        boolean showBackBtn = intent.getBooleanExtra("showBackBtn", false);
        if (showBackBtn) {
            back.setVisibility(View.VISIBLE);
        }
        // Unlike EnterAddress, the back listener is attached whether or not the button was made
        // visible above.
        back.setOnClickListener(new ZoneClickListener(this, 0));

        addressInput.addTextChangedListener(new PlaceSearchWatcher(this, 1));

        TextInputLayout addressInputLayout = findViewById(R.ViewIds.addressInputLayout);
        // The address box's end icon uses ZoneClickListener tag 1 and the back button uses tag 0.
        // The fee box's end icon goes to ClickDispatcher2 with the fee input and tag 8.
        addressInputLayout.setEndIconOnClickListener(new ZoneClickListener(this, 1));

        TextInputLayout feeInputLayout = findViewById(R.ViewIds.feeInputLayout);
        feeInputLayout.setEndIconOnClickListener(new ClickDispatcher2(deliveryFeeInput, 8));

        LinearLayoutManager linearLayoutManager = AppUtils.verticalLayoutManager(suggestionsRecycler);
        suggestionsRecycler.setLayoutManager(linearLayoutManager);

        ViewTypeRegistry typeRegistry = new ViewTypeRegistry();
        // Type 1 rows bind text1 from text_row; type 2, added by registerAndCreate below, is the
        // current-location button row.
        typeRegistry.register((byte) 1, SuggestionHolder.class, R.layout.text_row);

        adapter = ItemAdapter.registerAndCreate(
                typeRegistry, (byte) 2, UseCurrentLocationHolder.class,
                R.layout.button_row);

        adapter.listener = this;
        suggestionsRecycler.setAdapter(adapter);
    }

    @Keep
    public static class SuggestionHolder extends Holders.BaseDataViewHolder<LocationSuggestion> {
        private final TextView text1;


        public SuggestionHolder(View itemView) {
            super(itemView);

            text1 = (TextView) itemView.findViewById(R.ViewIds.text1);
        }

        @Override
        public void onBind(LocationSuggestion data) {
            text1.setText(data.getDescription());
        }
    }

    @Keep
    public static class UseCurrentLocationHolder extends Holders.BaseDataViewHolder<LocationSuggestion> {
        private final Button text;

        public UseCurrentLocationHolder(View itemView) {
            super(itemView);

            text = (Button) itemView.findViewById(R.ViewIds.text);
        }

        @Override
        public void onBind(LocationSuggestion data) {
            text.setText(data.getDescription());
        }
    }


    @Override
    public final void onDestroy() {
        resumed = false;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set after super.onResume; it then stays true across pauses until onDestroy sets it
        // false.
        resumed = true;
    }
}
