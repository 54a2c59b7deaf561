/*
 * Address-search screen. A PlaceSearchWatcher is attached to the input box, and an ItemAdapter
 * shows two row kinds: plain suggestions (view type 1) and a current-location button row (view
 * type 2). Selecting or clicking a row shows the progress bar and starts one lookup. Type 2 rows
 * and clicks fetch the last location; other selections request place details. The progress bar's
 * visibility serves as the busy flag, so a tap during a running lookup is ignored.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.googlemap.GeocodingClient;
import com.fenrator.android.wagon.googlemap.LocationSuggestion;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import app.ui.actions.ClickDispatcher2;
import androidx.appcompat.app.AppCompatActivity;
import geocoding.PlacesHelper;
import geocoding.PlacesTaskListener;
import callbacks.ActionCallback;
import app.ui.AppUtils;

public class EnterAddress extends AppCompatActivity implements ItemSelectionCallback, ItemClickCallback {
    public static final int defaultMode = 0;

    public final Handler handler = new Handler();
    public Runnable pendingRunnable;
    /**
     * goHome comes from the launching Intent's extra of the same name. resumed starts true, is set
     * true again in onResume and set false in onDestroy.
     */
    public boolean goHome, flag = false, resumed = true;

    public ItemAdapter adapter;
    public RecyclerView suggestionsRecycler;
    public ProgressBar progressBar;


    @Override
    public final void onItemSelected(ListItem selected) {
        // The cast assumes every row the adapter reports is a LocationSuggestion; any other
        // ListItem throws ClassCastException.
        final LocationSuggestion s = (LocationSuggestion) selected;
        // view type 2 is the "use current location" row
        if (s.getViewType() == 2) {
            // A visible progress bar means a lookup is already running, so the tap is dropped
            // rather than starting a second request.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
                // This path passes 1 to EnterAddressCallback and onItemClick passes 2, so
                // the callback can tell the two entry points apart.
                PlacesHelper.fetchLastLocation(this, new EnterAddressCallback(this, 1));
            }
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
                // false is passed here, where EnterDeliveryZone passes true. The result arrives
                // through PlacesTaskListener with tag 0, which wraps ActionCallback 24 holding
                // this activity and the chosen suggestion.
                GeocodingClient.getInstance().getPlaceDetails(s.getPlaceId(), false)
                        .addOnCompleteListener(new PlacesTaskListener(new ActionCallback(24, this, s), 0));
            }
        }
    }

    @Override
    public final void onItemClick(View v, ListItem data) {
        final LocationSuggestion s = (LocationSuggestion) data;
        // The view type is not checked here: any clicked row starts a last-location fetch, behind
        // the same progress-bar guard as onItemSelected.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            PlacesHelper.fetchLastLocation(this, new EnterAddressCallback(this, 2));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_location);

        suggestionsRecycler = findViewById(R.ViewIds.addressSuggestionsRecycler);
        progressBar = (ProgressBar) findViewById(R.ViewIds.progress);

        Intent intent = getIntent();
        // Missing extras default to false, so a plain launch leaves goHome false and the back
        // button hidden.
        goHome = intent.getBooleanExtra("goHome", false);

        ImageButton back = findViewById(R.ViewIds.backBtn);
        boolean showBackBtn = intent.getBooleanExtra("showBackBtn", false);
        if (showBackBtn) {
            back.setVisibility(View.VISIBLE);
            // The back listener is attached only when the button is made visible; otherwise the
            // button gets no click handler here.
            back.setOnClickListener(new ClickDispatcher2(this, 7));
        }

        final TextInputEditText addressInput = (TextInputEditText) findViewById(R.ViewIds.addressInput);
        // The watcher receives this activity and tag 0; EnterDeliveryZone uses tag 1 with the same
        // class.
        addressInput.addTextChangedListener(new PlaceSearchWatcher(this, 0));

        LinearLayoutManager linearLayoutManager = AppUtils.verticalLayoutManager(suggestionsRecycler);
        suggestionsRecycler.setLayoutManager(linearLayoutManager);

        ViewTypeRegistry typeRegistry = new ViewTypeRegistry();
        // Ordinary suggestions use view type 1. Type 2, registered below, is the current-location
        // row that onItemSelected checks for.
        typeRegistry.register((byte) 1, SuggestionHolder.class, R.layout.item_text_row);

        // Type 1 was added to the registry above. This call registers type 2 and builds the
        // adapter from that registry in one step.
        adapter = ItemAdapter.registerAndCreate(
                typeRegistry, (byte) 2, UseCurrentLocationHolder.class,
                R.layout.button_row);

        // The activity implements both callback interfaces, so it receives the adapter's
        // onItemSelected and onItemClick calls.
        adapter.listener = this;
        suggestionsRecycler.setAdapter(adapter);
    }

    @Keep
    public static class SuggestionHolder extends Holders.BaseDataViewHolder<LocationSuggestion> {
        private final TextView text1;

        public SuggestionHolder(View itemView) {
            super(itemView);

            // Reads R.ViewIds.header from item_text_row; EnterDeliveryZone's holder reads text1
            // from text_row instead.
            text1 = (TextView) itemView.findViewById(R.ViewIds.header);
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

            // The current-location row is a Button, yet its label still comes from the
            // suggestion's description.
            text = (Button) itemView.findViewById(R.ViewIds.text);
        }

        @Override
        public void onBind(LocationSuggestion data) {
            text.setText(data.getDescription());
        }
    }


    @Override
    public final void onDestroy() {
        // resumed turns false only on destroy, not on pause, so a paused activity still reads as
        // resumed.
        resumed = false;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
    }
}
