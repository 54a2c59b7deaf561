/*
 * Screen for renewing or changing a cable TV subscription for one smart card. setupContent wires
 * the views and creates vasClient. If a card number was saved earlier, it restores it and looks it
 * up at once. CardLookupCallback stores the SmartCard and fills the detail views through
 * updateCardDetails. CableTvVasCallback fills the package list, and onItemSelected tracks the
 * chosen package. CableTvConfirmListener then reads these public fields to build the request.
 * setupContent must run before any lookup or send, since it sets provider and vasClient. The
 * resumed flag lets late callbacks skip UI work after onDestroy.
 */
package com.fenrator.android.wagon.vas.tv.activity;

import android.text.TextWatcher;

import android.text.Editable;

import prefs.PreferenceStore;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.vas.VasReplyReader;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.business.activity.DialogActionListener;
import com.fenrator.android.wagon.fooddelivery.activity.SearchEditorActionListener;
import com.fenrator.android.wagon.fragments.SelectionChangeListener;
import com.fenrator.android.wagon.marketplace.activities.ListingActionClickListener;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.vas.VASRequest;
import com.fenrator.android.wagon.vas.tv.model.CableTVPackage;
import com.fenrator.android.wagon.vas.tv.model.SmartCard;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.AppUtils;
import app.format.NigerianFormats;
import app.format.DateTimes;

import locator.ServiceLocator;

import api.ApiClient;

import androidx.appcompat.app.AlertDialog;

import listeners.DialogOptionListener;

public class CableTvSubscription extends BaseActivity implements ItemSelectionCallback {

	public TextInputEditText monthsInput, cardNoInput;
	public RecyclerView packageList;

	public ItemAdapter adapter;
	/**
	 * provider comes from the "provider" intent extra and is lowercased in every request.
	 * lastCardNo follows the card field and is what CardLookupCallback compares its looked-up
	 * number against.
	 */
	public String provider, lastCardNo;
	public LinearLayout packageSelectionSection;
	/**
	 * The one package currently marked in the list; the package-change request sends it.
	 */
	public CableTVPackage selectedPackage;
	public TextInputEditText phoneInput;
	/**
	 * Set only by CardLookupCallback when its reply matches the current card number; written to
	 * preferences as JSON after a successful renewal or change.
	 */
	public SmartCard smartCard;

	public TextView customerNameView, currentBouquetView, dueDateView, renewalAmountView;
	public CardView cardDetailsSection;
	public boolean enabled = true;
	/**
	 * Fetched from the service locator in setupContent; while it is null, showProcessingFeeDialog
	 * shows nothing.
	 */
	public Wallet wallet;
	public static final int DEFAULT_MODE = 0;

	/**
	 * Stays null until setupContent, so fetchCardDetails and the confirm listener depend on
	 * setupContent having run.
	 */
	public ApiClient vasClient = null;
	/**
	 * resumed becomes true in onResume and false in onDestroy; CableTvVasCallback checks it before
	 * touching the adapter or progress state in its list mode.
	 */
	public boolean loading = false, resumed = true;

	@Override
	public final String getToolbarSubtitle() {
		return null;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_cabletv_subscription;
	}

	@Override
	public final boolean shouldShowBackButton() {
		return true;
	}

	@Override
	public final void onDestroy() {
		// Cleared before the superclass tears down, so replies arriving afterwards see the
		// activity as gone.
		resumed = false;
		super.onDestroy();
	}

	@Override
	public final String getScreenTitle() {
		return "";
	}

	@Override
	public final void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public final void setupContent() {
		wallet = (Wallet) ServiceLocator.instance.get(Wallet.class, "wallet");

		cardDetailsSection = findViewById(R.id.card_details_section);
		customerNameView = findViewById(R.id.customerName);
		currentBouquetView = findViewById(R.id.currentBouquet);
		dueDateView = findViewById(R.id.dueDate);
		renewalAmountView = findViewById(R.id.renewalAmount);

		vasClient = new ApiClient(8);
		packageList = findViewById(R.id.package_list);
		cardNoInput = findViewById(R.id.cardNo);
		monthsInput = findViewById(R.id.months);
		// lastCardNo follows the field, so a lookup answered for an older number is redone.
		cardNoInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				lastCardNo = s.toString();
			}
		});
		cardNoInput.setOnEditorActionListener(new SearchEditorActionListener(this, 15));
		phoneInput = findViewById(R.id.phoneNumber);
		provider = getIntent().getStringExtra("provider");
		setToolbarTitle(provider + " Subscription");

		// This is the card number CableTvVasCallback saves after a successful request, so a
		// returning user gets their details without typing.
		String cardNo = PreferenceStore.getString(this, "App", "cardNo");
		if (AppUtils.isNonEmpty(cardNo)) {
			// setText fires afterTextChanged, so lastCardNo already equals cardNo when the lookup
			// below starts, and CardLookupCallback's comparison then matches.
			cardNoInput.setText(cardNo);
			fetchCardDetails(cardNo);
		}

		RadioGroup radioGroup = findViewById(R.id.radio_group_subscription);
		packageSelectionSection = findViewById(R.id.package_selection_section);
		radioGroup.setOnCheckedChangeListener(new SelectionChangeListener(this, 2));
		Button actionBtn = findViewById(R.id.actionBtn);
		actionBtn.setOnClickListener(new ListingActionClickListener(this, 9));

		LinearLayoutManager linearLayoutManager = AppUtils.verticalLayoutManager(packageList);
		packageList.setLayoutManager(linearLayoutManager);
		ViewTypeRegistry viewTypeRegistry = new ViewTypeRegistry();

		// View type 1 pairs ItemHolder with item_vas; CableTvVasCallback sets view type 1 on each
		// package it adds, which is what selects this holder.
		viewTypeRegistry.register((byte) 1, ItemHolder.class, R.layout.item_vas);
		adapter = new ItemAdapter(viewTypeRegistry);
		// Routes item taps back to onItemSelected.
		adapter.listener = this;
		packageList.setAdapter(adapter);
	}

	/**
	 * A visible progress bar serves as the in-flight guard: a call made during another request is
	 * dropped, not queued. Stale replies are handled in CardLookupCallback instead. For example, a
	 * lookup for "123" is running when the user types "1234". The "123" reply then sees lastCardNo
	 * "1234" and starts a new lookup for it, so only the matching reply's card is kept.
	 */
	public final void fetchCardDetails(String cardNo) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		setLoading(true);
		// This matches the (type, second, first) constructor, so the activity lands in second and
		// the looked-up number in first, as onSuccess casts them.
		CardLookupCallback callback = new CardLookupCallback(0, this, cardNo);
		VASRequest request = new VASRequest();
		request.setProvider(provider.toLowerCase());
		request.setCardNo(cardNo);
		request.setAction("tvCardDetails");
		vasClient.send(request, callback, new VasReplyReader(8));
	}

	/**
	 * The action code is shifted by 100 before reaching DialogActionListener; for example, action
	 * 1 becomes 101. The quoted fee is always the fixed amount 100, formatted the same way
	 * whatever the action or package.
	 */
	public final void showProcessingFeeDialog(int action) {
		int actionType = action + 100;
		if (wallet == null) {
			return;
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("You will be charged a processing fee of " + NigerianFormats.formatAmount(100));
		alertDialog.setTitle("Attention!!!");
		alertDialog.setPositiveButton("OK", new DialogActionListener(CableTvSubscription.this, actionType, 8));
		alertDialog.setNegativeButton("CANCEL", new DialogOptionListener(3));

		alertDialog.show();
	}

	@Override
	public final void onItemSelected(ListItem listItem) {
		// The adapter is filled by CableTvVasCallback with CableTVPackage items, which is what
		// this cast relies on.
		CableTVPackage cableTVPackage = (CableTVPackage) listItem;
		// This keeps at most one package marked. The previous choice is unmarked and redrawn
		// before the new one is put under its view id.
		if (selectedPackage != null) {
			selectedPackage.setSelected(false);
			adapter.replaceItemById(selectedPackage.getViewId(), selectedPackage);
		}
		cableTVPackage.setSelected(true);
		selectedPackage = cableTVPackage;
		// Replacing by view id makes the adapter rebind the row, so ItemHolder redraws its check
		// box from the new flag.
		adapter.replaceItemById(cableTVPackage.getViewId(), cableTVPackage);
	}

	/**
	 * Called by CardLookupCallback with a SmartCard's fields. Each optional value either sets or
	 * blanks its view, so a previous card's bouquet, due date or amount never lingers. For
	 * example, renewalAmount 0 or below gives an empty field rather than a formatted zero.
	 */
	public static void updateCardDetails(CableTvSubscription cableTvSubscription, String customerName, String bouquet,
										  int renewalAmount, String dueDate) {
		// Set the text for each view
		cableTvSubscription.customerNameView.setText(customerName);

		if (AppUtils.isNonEmpty(bouquet)) {
			cableTvSubscription.currentBouquetView.setText(bouquet);
		} else {
			cableTvSubscription.currentBouquetView.setText("");
		}

		// Check if dueDate is non-empty and format it
		if (AppUtils.isNonEmpty(dueDate)) {
			// The due date is shown relative to now, in 12- or 24-hour style following the device
			// setting read through App.context.
			String formattedDueDate = DateTimes.formatRelativeDateTime(dueDate, DateFormat.is24HourFormat(App.context));
			cableTvSubscription.dueDateView.setText(formattedDueDate);
		} else {
			cableTvSubscription.dueDateView.setText("");
		}

		if (renewalAmount > 0) {
			cableTvSubscription.renewalAmountView.setText(NigerianFormats.formatAmount(renewalAmount));
		} else {
			cableTvSubscription.renewalAmountView.setText("");
		}
	}

	/**
	 * Row for one package, showing its name, its variation amount as a price, and a check box that
	 * mirrors isSelected.
	 */
	@Keep
	public static class ItemHolder extends Holders.BaseDataViewHolder<CableTVPackage> {

		private final TextView name, price;
		private final CheckBox checkBox;

		public ItemHolder(View itemView) {
			super(itemView);
			this.name = itemView.findViewById(R.id.name);
			this.price = itemView.findViewById(R.id.price);
			this.checkBox = itemView.findViewById(R.id.checkBox);
		}

		@Override
		public void onBind(CableTVPackage cableTVPackage) {
			name.setText(cableTVPackage.getName());
			price.setText(NigerianFormats.formatAmountString(cableTVPackage.getVariationAmount()));
			checkBox.setChecked(cableTVPackage.isSelected());
		}
	}
}
