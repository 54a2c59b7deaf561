package com.fenrator.android.wagon.vas.electricity.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.wagon.fragments.SelectionChangeListener;
import com.fenrator.android.wagon.marketplace.activities.ListingActionClickListener;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.vas.VASRequest;
import com.fenrator.android.wagon.vas.electricity.model.ElectricityMeter;

import api.ApiClient;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import json.JsonUtils;
import locator.ServiceLocator;
import prefs.PreferenceStore;

/**
 * Pays an electricity bill from the wallet, for the provider named in the launch intent ("provider"):
 * the meter number is looked up first, then the amount (plus a 100 processing fee) is paid for a
 * prepaid meter, which answers with its token, or a postpaid one. The pay button goes through
 * ListingActionClickListener 7, DialogActionListener 6 and ConfirmDialogListener 23; ActivityCallback
 * mode 4 shows the outcome.
 */
public class ElectricityBill extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    public TextInputEditText cardNoInput, amountInput, phoneInput, emailInput;
    /** The phone field, under the name the pay button's checks use. */
    public TextInputEditText phoneNumberInput;
    public View loadingView;
    public CardView meterDetailsSection;
    public TextView customerNameView, meterAddressView;

    public String provider;
    /** The meter number typed last; a lookup answered for another number is redone. */
    public String lastMeterNo = "";
    /** The meter found for the typed number, null until a lookup succeeds. */
    public ElectricityMeter meter;
    public boolean prepaid = true;
    public Wallet wallet;
    public ApiClient apiClient;
    public boolean meterLookupRunning = false;
    /** False once the screen is destroyed, so late results leave it alone. */
    public boolean resumed = true;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_electricity_bill;
    }

    @Override
    public final String getScreenTitle() {
        return "Electricity Bill";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final void setupContent() {
        // May be null; the pay button then does nothing after its checks.
        wallet = ServiceLocator.instance.get(Wallet.class, "wallet");
        apiClient = new ApiClient(8);
        loadingView = progressBar;
        provider = getIntent().getStringExtra("provider");
        setToolbarTitle(provider + " Electricity Bill");

        meterDetailsSection = findViewById(R.id.meter_details_section);
        customerNameView = findViewById(R.id.customerName);
        meterAddressView = findViewById(R.id.meterAddress);
        amountInput = findViewById(R.id.amount);
        phoneInput = findViewById(R.id.phoneNumber);
        phoneNumberInput = phoneInput;
        emailInput = findViewById(R.id.email);
        phoneInput.setText(PreferenceStore.getString(this, "App", "verifiedPhone"));

        cardNoInput = findViewById(R.id.cardNo);
        cardNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastMeterNo = s.toString();
            }
        });
        cardNoInput.setOnEditorActionListener(new SearchEditorActionListener(this, 14));

        RadioGroup meterType = findViewById(R.id.radio_group_meter_type);
        meterType.setOnCheckedChangeListener(new SelectionChangeListener(this, 1));
        Button actionBtn = findViewById(R.id.actionBtn);
        actionBtn.setOnClickListener(new ListingActionClickListener(this, 7));

        // A successful payment saves the meter number; it is restored and looked up at once.
        String meterNo = PreferenceStore.getString(this, "App", "meterNo");
        if (AppUtils.isNonEmpty(meterNo)) {
            cardNoInput.setText(meterNo);
            fetchMeterDetails(meterNo);
        }
        // ItemEventHandler 29 fills the email field from the user document.
        setLoading(true);
        new ItemEventHandler(this, 29).fetchDocument(User.class, "users", PreferenceStore.getString(this, "App", "verifiedPhone"));
    }

    /** Looks the meter up; while a request runs, another is not sent. */
    public final void fetchMeterDetails(final String meterNo) {
        if (meterLookupRunning) {
            return;
        }
        meterLookupRunning = true;
        setLoading(true);
        VASRequest request = new VASRequest();
        request.setProvider(provider.toLowerCase());
        request.setCardNo(meterNo);
        request.setAction("meterDetails");
        apiClient.send(request, new ResultCallback3() {
            @Override
            public void onSuccess(Object result) {
                meterLookupRunning = false;
                if (!resumed) {
                    return;
                }
                setLoading(false);
                if (!lastMeterNo.equalsIgnoreCase(meterNo)) {
                    // The number changed while this lookup ran.
                    fetchMeterDetails(lastMeterNo);
                    return;
                }
                meter = (ElectricityMeter) result;
                meterDetailsSection.setVisibility(View.VISIBLE);
                customerNameView.setText(AppUtils.orEmpty(meter.getCustomerName()));
                meterAddressView.setText(AppUtils.orEmpty(meter.getAddress()));
            }

            @Override
            public void onError(String error) {
                meterLookupRunning = false;
                if (!resumed) {
                    return;
                }
                setLoading(false);
                meter = null;
                meterDetailsSection.setVisibility(View.GONE);
                showAlertDialog("Error", error);
            }
        }, reply -> JsonUtils.fromJson(ElectricityMeter.class, reply));
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public final void onDestroy() {
        resumed = false;
        super.onDestroy();
    }
}
