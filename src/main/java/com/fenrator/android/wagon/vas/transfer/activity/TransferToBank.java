/*
 * Runs the bank transfer screen. Text typed into the bank field goes to searchBanks, which asks
 * the shared ApiClient for the next page of banks and hands the reply to BankSearchCallback, which
 * adds name matches to the adapter. Tapping a listed bank reaches onItemSelected, which records
 * it, requests account details for the typed account number and hides the list. The public fields
 * are state shared with BankSearchCallback, and setupContent must run first because it creates the
 * client and adapter.
 */
package com.fenrator.android.wagon.vas.transfer.activity;

import android.text.TextWatcher;

import android.text.Editable;

import prefs.PreferenceStore;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks2.SwitchCallback;
import app.ui.AppUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.vas.VasReplyReader;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.vas.VASRequest;
import com.fenrator.android.wagon.vas.transfer.model.Bank;
import com.fenrator.android.wagon.vas.transfer.model.BankAccount;
import com.fenrator.android.widget.Holders.BaseDataViewHolder;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ViewTypeRegistry;

import locator.ServiceLocator;

import json.JsonUtils;

import java.util.ArrayList;

import api.ApiClient;

public class TransferToBank extends BaseActivity
        implements ItemSelectionCallback {
    public TextInputEditText bankInput, amountInput;
    public RecyclerView bankList;
    public ItemAdapter adapter;
    public Bank selectedBank;
    public boolean active = true;
    public Wallet wallet;
    public BankAccount bankAccount;
    public ApiClient requester = null;
    public boolean searching = false;
    public TextInputLayout accountNameLayout;

    /**
     * Ignores queries shorter than two characters, spaces included, and calls made while searching
     * is true; the callback clears searching on success or error. With no nextToken the callback
     * runs at once with an empty list, so for the query "ab" the loading view is hidden and no
     * request goes out.
     */
    public static void searchBanks(TransferToBank activity, String query) {
        if (query.length() >= 2 && !activity.searching) {
            activity.setLoading(true);
            activity.searching = true;
            ApiClient client = activity.requester;
            BankSearchCallback callback = new BankSearchCallback(activity, query, 1);
            // No further page to load: report an empty result
            if (client.nextToken == null) {
                callback.onSuccess(new ArrayList<>());
            } else {
                VASRequest request = new VASRequest();
                request.setNext(client.nextToken);
                request.setAction("banks");
                client.send(request, callback, new VasReplyReader(14));
            }
        }
    }

    @Override
    public final void onItemSelected(ListItem item) {
        // Any ListItem that is not a Bank throws ClassCastException here.
        Bank selected = (Bank) item;

        // Deselect previous
        if (selectedBank != null) {
            // The previous bank goes back to the adapter under its view id, which Bank.getViewId
            // takes from key when no view id is set.
            adapter.replaceItemById(selectedBank.getViewId(), selectedBank);
        }

        // Select new item
        selectedBank = selected;
        // selectedBank must be set before fetchAccountDetails, which puts that field, not its
        // argument, into the request.
        adapter.replaceItem(selectedBank);

        // Fetch account details
        fetchAccountDetails(selected);

        bankList.setVisibility(View.GONE);

    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_transfer_to_bank;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void onDestroy() {
        // BankSearchCallback returns early once this is false, so replies after destroy leave the
        // views alone; it is cleared only here, so a paused screen still takes replies.
        active = false;

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public final String getScreenTitle() {
        return "Bank Transfer";
    }

    @Override
    public final void setupContent() {
        wallet = ServiceLocator.instance.get(Wallet.class, "wallet");

        bankList = findViewById(R.id.listView);

        // One client serves both the bank pages and the account lookup; its nextToken decides
        // whether searchBanks asks for another page.
        requester = new ApiClient(8);

        TextInputEditText accountNumberInput = findViewById(R.id.accountNumber);
        amountInput = findViewById(R.id.amount);
        accountNameLayout = findViewById(R.id.accountName);
        bankInput = findViewById(R.id.bank);

        // Typing in the bank field searches the bank list (searchBanks needs two characters).
        bankInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with the untrimmed text; the two-character and one-in-flight
                // rules live in searchBanks.
                searchBanks(TransferToBank.this, s.toString());
            }
        });


        // A saved account is stored as JSON; when present, it fills the account number, name and
        // bank fields.
        String accountJson = PreferenceStore.getString(this, "App", "bankAccount");

        if (AppUtils.isNonEmpty(accountJson)) {
            BankAccount account = JsonUtils.fromJson(BankAccount.class, accountJson);

            accountNumberInput.setText(account.getAccountNumber());
            accountNameLayout.setVisibility(View.VISIBLE);
            accountNameLayout.getEditText().setText(account.getAccountName());

            // The text watcher is already attached, so this setText also runs searchBanks with the
            // bank's name.
            bankInput.setText(account.getBank().getName());
            // The restored bank becomes the selection without going through onItemSelected, so no
            // account lookup is sent here.
            selectedBank = account.getBank();
            bankAccount = account;
        }

        Button actionBtn = findViewById(R.id.actionBtn);

        actionBtn.setOnClickListener(new com.fenrator.android.wagon.marketplace.activities.ListingActionClickListener(this, 8));


        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(bankList);
        bankList.setLayoutManager(layoutManager);
        ViewTypeRegistry typeRegistry = new ViewTypeRegistry();
        // View type 1 matches the type BankSearchCallback sets on each matching bank, so results
        // bind through ItemHolder.
        typeRegistry.register((byte) 1, ItemHolder.class, R.layout.text_row);

        adapter = new ItemAdapter(typeRegistry);
        adapter.listener = this;

        bankList.setAdapter(adapter);
    }

    public final void fetchAccountDetails(Bank bank) {
        // A visible progress bar counts as a request already running, so a selection made
        // meanwhile sends no lookup.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        setLoading(true);

        ApiClient client = requester;
        String cardNo = ((TextView) findViewById(R.id.accountNumber)).getText().toString().trim();
        Bank selected = selectedBank;
        SwitchCallback callback = new SwitchCallback(29, this, bank);
        VASRequest request = new VASRequest();
        request.setCardNo(cardNo);
        request.setBank(selected);
        request.setAction("accountDetails");
        client.send(request, callback, new VasReplyReader(9));
    }

    @Keep
    public static class ItemHolder extends BaseDataViewHolder<Bank> {
        private final TextView name;

        public ItemHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.text1);
        }

        @Override
        public void onBind(Bank data) {
            name.setText(data.getName());
        }
    }

}
